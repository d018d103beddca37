-- MariaDB schema of the data layer; only the columns that the mapper statements use.
-- Load: mysql -uroot iread < src/main/resources/schema.sql

-- shared tables

CREATE TABLE IF NOT EXISTS user (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL UNIQUE,
  password VARCHAR(64),
  email VARCHAR(128),
  phone VARCHAR(32),
  three_name VARCHAR(64),
  partner BIGINT,
  mobile_contacts TEXT,
  channel_id VARCHAR(64),
  user_id VARCHAR(64),
  coins DECIMAL(12,2) DEFAULT 0,
  vouchers DECIMAL(12,2) DEFAULT 0,
  award INT DEFAULT 0,
  read_coin_count INT DEFAULT 0,
  rank INT,
  main_contribution BIGINT DEFAULT 0,
  contribution_no BIGINT,
  flag_count INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS partner (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS circle (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(128),
  active TINYINT(1) DEFAULT 0,
  enabled TINYINT(1) DEFAULT 1,
  create_time DATETIME,
  rank INT,
  is_open_article TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS article (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255),
  author VARCHAR(64),
  author_nickname VARCHAR(64),
  body TEXT,
  brief VARCHAR(255),
  tag VARCHAR(255),
  tag_score BIGINT,
  score BIGINT DEFAULT 0,
  partner BIGINT,
  review TINYINT(1) DEFAULT 0,
  last_modified DATETIME
);

CREATE TABLE IF NOT EXISTS joined_circle (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT NOT NULL,
  user VARCHAR(64) NOT NULL,
  join_time DATETIME,
  rank INT,
  contribution BIGINT DEFAULT 0,
  hide TINYINT(1) DEFAULT 0,
  contribution_no BIGINT,
  status INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS circle_article (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT NOT NULL,
  article BIGINT NOT NULL,
  score BIGINT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS circle_relation (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT NOT NULL,
  type INT,
  relation_id BIGINT
);

-- articles

-- circles

-- users

CREATE TABLE IF NOT EXISTS login_log (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64),
  ip VARCHAR(64),
  login_time DATETIME
);

CREATE TABLE IF NOT EXISTS company_card (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64),
  name VARCHAR(128),
  phone VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS baiduyun (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  partner BIGINT,
  api_key VARCHAR(128),
  secret_key VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS user_baiduyun (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  partner BIGINT,
  username VARCHAR(64),
  channel_id VARCHAR(64),
  user_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS sign_article (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT,
  article BIGINT,
  username VARCHAR(64),
  sign_time DATETIME
);

-- shop, pay, media, activity and splash
