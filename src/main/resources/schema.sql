-- MariaDB schema of the data layer; only the columns that the mapper statements use.
-- Load: mysql -uroot iread < src/main/resources/schema.sql

-- shared tables

CREATE TABLE IF NOT EXISTS user (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL UNIQUE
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
  is_open_article TINYINT(1) DEFAULT 0,
  partner BIGINT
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

CREATE TABLE IF NOT EXISTS white_list (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  partner_id BIGINT,
  begin_user VARCHAR(64),
  end_user VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS circle_top (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS business (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128),
  icon VARCHAR(255),
  image TEXT,
  introduction TEXT,
  service_phone VARCHAR(32),
  address VARCHAR(255),
  latitude VARCHAR(64),
  service_type_tag VARCHAR(255),
  create_time DATETIME
);

CREATE TABLE IF NOT EXISTS user_business (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  business BIGINT NOT NULL,
  user VARCHAR(64),
  phone VARCHAR(32),
  email VARCHAR(128),
  name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS service_type (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64),
  order_index INT,
  create_time DATETIME
);

CREATE TABLE IF NOT EXISTS business_service_type (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  business BIGINT NOT NULL,
  service_type BIGINT NOT NULL,
  bind_time DATETIME
);

CREATE TABLE IF NOT EXISTS circle_service_type (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT NOT NULL,
  service_type BIGINT NOT NULL,
  bind_time DATETIME
);

-- users

-- shop, pay, media, activity and splash
