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
  last_modified DATETIME,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP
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
  score BIGINT DEFAULT 0,
  rank INT
);

CREATE TABLE IF NOT EXISTS circle_relation (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  circle BIGINT NOT NULL,
  type INT,
  relation_id BIGINT
);

-- articles

CREATE TABLE IF NOT EXISTS article_detail (id BIGINT AUTO_INCREMENT PRIMARY KEY, article_id BIGINT, article_type INT);
CREATE TABLE IF NOT EXISTS article_temp (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(255), author VARCHAR(64), body TEXT);
CREATE TABLE IF NOT EXISTS comment (id BIGINT AUTO_INCREMENT PRIMARY KEY, article BIGINT, user VARCHAR(64), content TEXT, comment_time DATETIME);
CREATE TABLE IF NOT EXISTS article_sign (id BIGINT AUTO_INCREMENT PRIMARY KEY, circle BIGINT, article BIGINT, username VARCHAR(64), sign_time DATETIME, score BIGINT DEFAULT 0);
CREATE TABLE IF NOT EXISTS article_pick (id BIGINT AUTO_INCREMENT PRIMARY KEY, circle BIGINT, article BIGINT, username VARCHAR(64), pick_time DATETIME, status INT DEFAULT 0);
CREATE TABLE IF NOT EXISTS collect_article (id BIGINT AUTO_INCREMENT PRIMARY KEY, circle BIGINT, article BIGINT, user VARCHAR(64), collect_time DATETIME, status INT DEFAULT 0);
CREATE TABLE IF NOT EXISTS tag (id BIGINT AUTO_INCREMENT PRIMARY KEY, partner BIGINT, name VARCHAR(64));
CREATE TABLE IF NOT EXISTS sp_article_total (id BIGINT AUTO_INCREMENT PRIMARY KEY, publish_date VARCHAR(10), total INT);
CREATE TABLE IF NOT EXISTS ad (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(255), url VARCHAR(255));
CREATE TABLE IF NOT EXISTS article_ad (id BIGINT AUTO_INCREMENT PRIMARY KEY, article_id BIGINT, ad_id BIGINT);
CREATE TABLE IF NOT EXISTS circle_interest (id BIGINT AUTO_INCREMENT PRIMARY KEY, circle_id BIGINT, user_id BIGINT, name VARCHAR(64), phone VARCHAR(32), article_title VARCHAR(255));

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

-- shop, pay, media, activity and splash

CREATE TABLE IF NOT EXISTS goods_type (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64),
  status INT DEFAULT 0,
  update_by VARCHAR(64),
  update_time DATETIME
);

CREATE TABLE IF NOT EXISTS goods (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  type_id BIGINT,
  name VARCHAR(128),
  price DECIMAL(10,2),
  score BIGINT DEFAULT 0,
  status INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS goods_attribute (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  goods_id BIGINT NOT NULL,
  name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cart (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  goods_id BIGINT,
  num INT DEFAULT 1,
  price DECIMAL(10,2)
);

CREATE TABLE IF NOT EXISTS shop_order (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  order_sn VARCHAR(64) NOT NULL,
  username VARCHAR(64),
  amount DECIMAL(10,2),
  status INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS order_item (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  order_sn VARCHAR(64) NOT NULL,
  goods_id BIGINT,
  num INT,
  price DECIMAL(10,2)
);

CREATE TABLE IF NOT EXISTS d_pay_type (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  company_id BIGINT,
  name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS d_pay (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  order_number VARCHAR(64) NOT NULL,
  username VARCHAR(64),
  amount DECIMAL(10,2),
  status INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS d_pay_detail (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  order_number VARCHAR(64) NOT NULL,
  amount DECIMAL(10,2)
);

CREATE TABLE IF NOT EXISTS d_pay_article (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  article_id BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS pay_config (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  type INT,
  company_id BIGINT
);

CREATE TABLE IF NOT EXISTS media (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255),
  url VARCHAR(255),
  partner_id BIGINT
);

CREATE TABLE IF NOT EXISTS sp_activity (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  partner_id BIGINT,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sp_splash (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  partner_id BIGINT,
  image VARCHAR(255)
);
