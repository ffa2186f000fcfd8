-- Locations database, shipped as src/main/assets/databases/Data.sqlite and opened by
-- com.dorlerio.model.LocationsDatabaseAccess (SQLiteAssetHelper). Rebuild it with:
--   rm -f src/main/assets/databases/Data.sqlite
--   sqlite3 src/main/assets/databases/Data.sqlite < src/main/sql/data.sql
-- The column order matters: SELECT * is read with lat in column 2 and lng in column 3.

CREATE TABLE locations (
    city TEXT NOT NULL,
    city_ascii TEXT NOT NULL,
    lat REAL NOT NULL,
    lng REAL NOT NULL,
    country TEXT NOT NULL
);

INSERT INTO locations (city, city_ascii, lat, lng, country) VALUES
    ('Berlin', 'Berlin', 52.5200, 13.4050, 'Germany'),
    ('Münster', 'Munster', 51.9607, 7.6261, 'Germany'),
    ('Mumbai', 'Mumbai', 19.0760, 72.8777, 'India'),
    ('New Delhi', 'New Delhi', 28.6139, 77.2090, 'India'),
    ('Karbala', 'Karbala', 32.6160, 44.0249, 'Iraq'),
    ('Najaf', 'Najaf', 32.0259, 44.3462, 'Iraq'),
    ('Islamabad', 'Islamabad', 33.6844, 73.0479, 'Pakistan'),
    ('Karachi', 'Karachi', 24.8607, 67.0011, 'Pakistan'),
    ('Lahore', 'Lahore', 31.5204, 74.3587, 'Pakistan'),
    ('Mecca', 'Mecca', 21.4225, 39.8262, 'Saudi Arabia'),
    ('Medina', 'Medina', 24.4672, 39.6111, 'Saudi Arabia'),
    ('London', 'London', 51.5074, -0.1278, 'United Kingdom');
