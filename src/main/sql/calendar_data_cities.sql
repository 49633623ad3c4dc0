-- Weather cities (province -> town -> city, and search): a province with two towns,
-- a town with two cities, and the car-restriction cities that have weather.
INSERT INTO province_table VALUES('天津'),('浙江'),('四川');
INSERT INTO town_table VALUES('天津','天津'),('浙江','杭州'),('浙江','宁波'),('四川','成都');
INSERT INTO city_table VALUES('天津','天津','101030100',0),('杭州','杭州','101210101',0),('杭州','萧山','101210102',0),
	('宁波','宁波','101210401',0),('成都','成都','101270101',0);
