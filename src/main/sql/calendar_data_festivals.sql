-- Festival introduction (IntroductionFragment): the year a festival began and how it is counted,
-- type 1 as the Nth time held (第N届), type 2 as an anniversary (N周年).
UPDATE explain SET year = 1985, type = 1 WHERE name = '教师节';
UPDATE explain SET year = 1949, type = 2 WHERE name = '国庆节';
UPDATE explain SET year = 1921, type = 2 WHERE name = '建党节';
UPDATE explain SET year = 1927, type = 2 WHERE name = '建军节';
