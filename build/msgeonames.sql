-- The geonames database that lib.app.App and lib.mustache.LocationHelper copy from res/raw/msgeonames: countries
-- (in the order of sn), their states (parent = country id; code = "<country>.<state>", a US state's name is read
-- from it) and their cities (parent = state id). build/android.sh makes it with python3's sqlite3.
CREATE TABLE country (id INTEGER PRIMARY KEY, name TEXT, sn INTEGER);
CREATE TABLE state (id INTEGER PRIMARY KEY, name TEXT, parent INTEGER, code TEXT);
CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, parent INTEGER);

INSERT INTO country VALUES (0, 'United States', 1), (180, 'United Kingdom', 2), (31, 'Canada', 3), (12, 'Australia', 4);

INSERT INTO state VALUES
  (1, 'California', 0, 'US.CA'), (2, 'New York', 0, 'US.NY'), (3, 'Texas', 0, 'US.TX'), (4, 'Florida', 0, 'US.FL'),
  (5, 'England', 180, 'GB.ENG'), (6, 'Scotland', 180, 'GB.SCT'), (7, 'Wales', 180, 'GB.WLS'),
  (8, 'Ontario', 31, 'CA.08'), (9, 'Quebec', 31, 'CA.10'), (10, 'British Columbia', 31, 'CA.02'),
  (11, 'New South Wales', 12, 'AU.02'), (12, 'Victoria', 12, 'AU.07'), (13, 'Queensland', 12, 'AU.04');

INSERT INTO city VALUES
  (1, 'Los Angeles', 1), (2, 'San Francisco', 1), (3, 'San Diego', 1),
  (4, 'New York City', 2), (5, 'Buffalo', 2),
  (6, 'Houston', 3), (7, 'Austin', 3), (8, 'Dallas', 3),
  (9, 'Miami', 4), (10, 'Orlando', 4),
  (11, 'London', 5), (12, 'Manchester', 5), (13, 'Birmingham', 5),
  (14, 'Edinburgh', 6), (15, 'Glasgow', 6),
  (16, 'Cardiff', 7), (17, 'Swansea', 7),
  (18, 'Toronto', 8), (19, 'Ottawa', 8),
  (20, 'Montreal', 9), (21, 'Quebec City', 9),
  (22, 'Vancouver', 10), (23, 'Victoria', 10),
  (24, 'Sydney', 11), (25, 'Newcastle', 11),
  (26, 'Melbourne', 12), (27, 'Geelong', 12),
  (28, 'Brisbane', 13), (29, 'Gold Coast', 13);

-- Postal codes (code, city id) of the countries whose location is set by zip (United States, Canada, United
-- Kingdom): the site's zip check reads them (the REST stand-in's check_zip); the app does not.
CREATE TABLE zip (code TEXT, city INTEGER);
INSERT INTO zip VALUES ('90012', 1), ('94103', 2), ('10001', 4), ('78701', 7), ('33130', 9),
  ('M5H 2N2', 18), ('K1A 0B1', 19), ('H2Y 1C6', 20), ('SW1A 1AA', 11), ('M1 1AE', 12), ('EH1 1YZ', 14);
