-- bcalendar.db, the user database of DBOpenHelper. The build runs this file through sqlite3 and
-- ships the result as R.raw.bcalendar; SplashActivity copies it over getDatabasePath("bcalendar.db")
-- on the first run, inserts the 5 default folders into file, then opens DBOpenHelper (version 66).
--
-- Why user_version 57 and not 66: the schema and rows here are exactly the state after the upgrade
-- steps up to case 56 (bmemo with rday_of_week/modifytime, file with sid/cover/createtime, backup,
-- filebackup, cate, ShengChenTable as case 52 made it, cards 1-6 and 8-10). DBOpenHelper.onUpgrade
-- then runs its own cases 57..65 on the first open: it rebuilds file/filebackup, drops card 10 (小说),
-- extends ShengChenTable, creates scbzbackup, BabyNameTable, Noticetable and MarryTable, adds cards
-- 10-22 and the preset festival rows 777-856, and copies calendar_data.db. So nothing that the Java
-- code writes is written twice here. 57 is the lowest version that works: insertFileData needs
-- file.sid/createtime (case 56) before DBOpenHelper runs, and cases 44-47 use R.string titles and
-- can't be re-entered at 57, so their preset rows 686-770 are written below as the upgrade left
-- them (case 45 set modifytime = createtime, case 54 moved 开斋节 2015 to 7月17日; smonth is 0-based).
-- Rows 1-30 stand in for the base festival rows that the very first release shipped (createtime
-- below 686): China's (country 1) main festivals. citys is created by no upgrade step.

CREATE TABLE bmemo(createtime integer, modifytime long, time integer, memo_type integer, title varchar,
	content varchar, file long, icon varchar, pictures varchar, records varchar, phone_num varchar,
	syear integer, smonth integer, sdate integer, rsyear integer, rsmonth integer, rsdate integer,
	nyear integer, nmonth integer, ndate integer, rnyear integer, rnmonth integer, rndate integer,
	hour integer, minute integer, rhour integer, rminute integer, week_of_month integer,
	day_of_week integer, rday_of_week integer, weeks varchar, rweeks varchar, interval integer,
	cycle integer, remind_type integer, country integer);
CREATE TABLE file(_id integer primary key autoincrement, filename varchar, sid integer, cover varchar, createtime long);
CREATE TABLE filebackup(id integer primary key autoincrement, file_id integer, sync_type integer);
CREATE TABLE backup(id integer primary key autoincrement, memo_id integer, sync_type integer);
CREATE TABLE cate(id integer primary key autoincrement, title varchar, content varchar, url varchar, cover varchar, favorite integer default 0, time integer);
CREATE TABLE ShengChenTable(ID integer primary key autoincrement, Name varchar, Year integer, Month integer, Day integer, Hour integer, HourString varchar, GNFlag integer, second long);
CREATE TABLE citys(id integer primary key autoincrement, cityname varchar, citycode varchar);
INSERT INTO citys(cityname,citycode) VALUES('北京','101010100');

CREATE TABLE card(id integer primary key, name varchar, position integer, selected integer);
INSERT INTO card VALUES(1,'历史的今天',0,1),(2,'新闻',1,1),(3,'幽默',2,1),(4,'车辆限行',3,0),(5,'电影',4,1),
	(6,'星座',5,1),(8,'热门话题',7,1),(9,'美食日历',8,1),(10,'小说',7,1);

-- Base festivals of country 1: solar yearly (cycle 4, smonth 0-based), lunar yearly (cycle 6),
-- 清明节 once per year (cycle 0).
INSERT INTO bmemo(createtime,modifytime,time,memo_type,title,syear,smonth,sdate,rsyear,rsmonth,rsdate,
	nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country)
SELECT column1,column1,1,5,column2,column3,column4,column5,column3,column4,column5,
	column6,column7,column6,column7,9,30,9,30,column8,1,1 FROM (VALUES
	(1,'元旦',NULL,0,1,NULL,NULL,4),(2,'情人节',NULL,1,14,NULL,NULL,4),(3,'妇女节',NULL,2,8,NULL,NULL,4),
	(4,'植树节',NULL,2,12,NULL,NULL,4),(5,'愚人节',NULL,3,1,NULL,NULL,4),(6,'劳动节',NULL,4,1,NULL,NULL,4),
	(7,'青年节',NULL,4,4,NULL,NULL,4),(8,'儿童节',NULL,5,1,NULL,NULL,4),(9,'建党节',NULL,6,1,NULL,NULL,4),
	(10,'建军节',NULL,7,1,NULL,NULL,4),(11,'教师节',NULL,8,10,NULL,NULL,4),(12,'国庆节',NULL,9,1,NULL,NULL,4),
	(13,'平安夜',NULL,11,24,NULL,NULL,4),(14,'圣诞节',NULL,11,25,NULL,NULL,4),
	(15,'春节',NULL,NULL,NULL,1,1,6),(16,'元宵节',NULL,NULL,NULL,1,15,6),(17,'龙抬头',NULL,NULL,NULL,2,2,6),
	(18,'端午节',NULL,NULL,NULL,5,5,6),(19,'七夕节',NULL,NULL,NULL,7,7,6),(20,'中秋节',NULL,NULL,NULL,8,15,6),
	(21,'重阳节',NULL,NULL,NULL,9,9,6),(22,'腊八节',NULL,NULL,NULL,12,8,6),(23,'小年',NULL,NULL,NULL,12,23,6),
	(24,'除夕',NULL,NULL,NULL,12,30,6),
	(25,'清明节',2025,3,4,NULL,NULL,0),(26,'清明节',2026,3,5,NULL,NULL,0),(27,'清明节',2027,3,5,NULL,NULL,0),
	(28,'清明节',2028,3,4,NULL,NULL,0),(29,'清明节',2029,3,4,NULL,NULL,0),(30,'清明节',2030,3,5,NULL,NULL,0));

-- Preset festivals of cases 44, 45 and 47 (女生节 has no country: case 45 binds one value too few).
INSERT INTO bmemo(createtime,time,memo_type,title,syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,nmonth,ndate,rnmonth,rndate,week_of_month,day_of_week,rday_of_week,modifytime) VALUES
(686,1,5,'开斋节',2012,7,19,2012,7,19,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,686),
(687,1,5,'开斋节',2013,7,8,2013,7,8,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,687),
(688,1,5,'开斋节',2014,6,29,2012,6,29,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,688),
(689,1,5,'开斋节',2015,6,17,2015,6,17,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,689),
(690,1,5,'开斋节',2016,6,7,2016,6,7,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,690),
(691,1,5,'开斋节',2017,5,26,2017,5,26,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,691),
(692,1,5,'开斋节',2018,5,15,2018,5,15,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,692),
(693,1,5,'开斋节',2019,5,5,2019,5,5,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,693),
(694,1,5,'开斋节',2020,4,24,2020,4,24,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,694),
(695,510508800000,5,'女生节',NULL,2,7,NULL,2,7,9,30,9,30,4,1,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,695),
(696,-767779200000,5,'抗战胜利纪念日',NULL,8,3,NULL,8,3,9,30,9,30,4,1,1,NULL,NULL,NULL,NULL,NULL,NULL,NULL,696),
(697,-1011513600000,5,'国家公祭日',NULL,11,13,NULL,11,13,9,30,9,30,4,1,1,NULL,NULL,NULL,NULL,NULL,NULL,NULL,697),
(698,1,5,'佛诞节',NULL,NULL,NULL,NULL,NULL,NULL,9,30,9,30,6,1,1,4,8,4,8,NULL,NULL,NULL,698),
(699,1,5,'万圣节',NULL,10,1,NULL,10,1,9,30,9,30,4,1,2,NULL,NULL,NULL,NULL,NULL,NULL,NULL,699),
(700,1,5,'万圣节',NULL,10,1,NULL,10,1,9,30,9,30,4,1,3,NULL,NULL,NULL,NULL,NULL,NULL,NULL,700),
(701,1,5,'万圣节',NULL,10,1,NULL,10,1,9,30,9,30,4,1,7,NULL,NULL,NULL,NULL,NULL,NULL,NULL,701),
(702,1,5,'万圣节',NULL,10,1,NULL,10,1,9,30,9,30,4,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,702),
(703,1,5,'万圣节',NULL,10,1,NULL,10,1,9,30,9,30,4,1,10,NULL,NULL,NULL,NULL,NULL,NULL,NULL,703),
(704,1,5,'万圣节',NULL,10,1,NULL,10,1,9,30,9,30,4,1,11,NULL,NULL,NULL,NULL,NULL,NULL,NULL,704),
(705,-44148009600000,5,'圣纪节',2012,1,5,2012,1,5,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,705),
(706,-44148009600000,5,'圣纪节',2013,0,24,2013,0,24,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,706),
(707,-44148009600000,5,'圣纪节',2014,0,14,2014,0,14,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,707),
(708,-44148009600000,5,'圣纪节',2015,11,24,2015,11,24,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,708),
(709,-44148009600000,5,'圣纪节',2015,0,3,2015,0,3,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,709),
(710,-44148009600000,5,'圣纪节',2016,11,12,2016,11,12,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,710),
(711,-44148009600000,5,'圣纪节',2017,11,1,2016,11,1,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,711),
(712,-44148009600000,5,'圣纪节',2018,10,21,2018,10,21,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,712),
(713,-44148009600000,5,'圣纪节',2019,10,10,2019,10,10,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,713),
(714,-44148009600000,5,'圣纪节',2020,9,29,2020,9,29,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,714),
(715,1,5,'回历新年',2012,10,15,2012,10,15,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,715),
(716,1,5,'回历新年',2013,10,5,2013,10,5,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,716),
(717,1,5,'回历新年',2014,9,25,2014,9,25,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,717),
(718,1,5,'回历新年',2015,9,15,2015,9,15,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,718),
(719,1,5,'回历新年',2016,9,3,2016,9,3,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,719),
(720,1,5,'回历新年',2017,8,22,2016,8,22,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,720),
(721,1,5,'回历新年',2018,8,12,2018,8,12,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,721),
(722,1,5,'回历新年',2019,8,1,2019,8,1,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,722),
(723,1,5,'回历新年',2020,7,20,2020,7,20,9,30,9,30,0,1,102,NULL,NULL,NULL,NULL,NULL,NULL,NULL,723),
(724,281980800000,5,'世界足球日',NULL,11,9,NULL,11,9,9,30,9,30,4,1,100,NULL,NULL,NULL,NULL,NULL,NULL,NULL,724),
(725,-1787558400000,5,'母亲节',NULL,4,NULL,NULL,4,NULL,9,30,9,30,7,1,10,NULL,NULL,NULL,NULL,2,1,1,725),
(726,77644800000,5,'父亲节',NULL,5,NULL,NULL,5,NULL,9,30,9,30,7,1,10,NULL,NULL,NULL,NULL,3,1,1,726),
(727,1,5,'复活节',2010,3,4,2010,3,4,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,727),
(728,1,5,'复活节',2011,3,24,2011,3,24,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,728),
(729,1,5,'复活节',2012,3,8,2012,3,8,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,729),
(730,1,5,'复活节',2013,2,31,2013,2,31,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,730),
(731,1,5,'复活节',2014,3,20,2014,3,20,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,731),
(732,1,5,'复活节',2015,3,5,2015,3,5,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,732),
(733,1,5,'复活节',2016,2,27,2016,2,27,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,733),
(734,1,5,'复活节',2017,3,16,2017,3,16,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,734),
(735,1,5,'复活节',2018,3,1,2018,3,1,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,735),
(736,1,5,'复活节',2019,3,21,2019,3,21,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,736),
(737,1,5,'复活节',2020,3,12,2020,3,12,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,737),
(738,1,5,'复活节',2021,3,4,2021,3,4,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,738),
(739,1,5,'复活节',2022,3,17,2022,3,17,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,739),
(740,1,5,'复活节',2023,3,9,2023,3,9,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,740),
(741,1,5,'复活节',2024,2,31,2024,2,31,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,741),
(742,1,5,'复活节',2025,3,20,2025,3,20,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,742),
(743,1,5,'复活节星期一',2010,3,5,2010,3,5,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,743),
(744,1,5,'复活节星期一',2011,3,25,2011,3,25,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,744),
(745,1,5,'复活节星期一',2012,3,9,2012,3,9,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,745),
(746,1,5,'复活节星期一',2013,3,1,2013,3,1,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,746),
(747,1,5,'复活节星期一',2014,3,21,2014,3,21,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,747),
(748,1,5,'复活节星期一',2015,3,6,2015,3,6,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,748),
(749,1,5,'复活节星期一',2016,2,28,2016,2,28,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,749),
(750,1,5,'复活节星期一',2017,3,17,2017,3,17,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,750),
(751,1,5,'复活节星期一',2018,3,2,2018,3,2,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,751),
(752,1,5,'复活节星期一',2019,3,22,2019,3,22,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,752),
(753,1,5,'复活节星期一',2020,3,13,2020,3,13,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,753),
(754,1,5,'复活节星期一',2021,3,5,2021,3,5,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,754),
(755,1,5,'复活节星期一',2022,3,18,2022,3,18,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,755),
(756,1,5,'复活节星期一',2023,3,10,2023,3,10,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,756),
(757,1,5,'复活节星期一',2024,3,1,2024,3,1,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,757),
(758,1,5,'复活节星期一',2025,3,21,2025,3,21,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,758),
(759,1,5,'耶稣受难日',2015,3,3,2015,3,3,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,759),
(760,1,5,'耶稣受难日',2016,2,25,2016,2,25,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,760),
(761,1,5,'耶稣受难日',2017,3,14,2017,3,14,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,761),
(762,1,5,'耶稣受难日',2018,2,30,2018,2,30,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,762),
(763,1,5,'耶稣受难日',2019,3,19,2019,3,19,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,763),
(764,1,5,'耶稣受难日',2020,3,10,2020,3,10,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,764),
(765,1,5,'耶稣受难日',2021,3,2,2021,3,2,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,765),
(766,1,5,'耶稣受难日',2022,3,15,2022,3,15,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,766),
(767,1,5,'耶稣受难日',2023,3,7,2023,3,7,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,767),
(768,1,5,'耶稣受难日',2024,2,29,2024,2,29,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,768),
(769,1,5,'耶稣受难日',2025,3,18,2025,3,18,9,30,9,30,0,1,8,NULL,NULL,NULL,NULL,NULL,NULL,NULL,769),
(770,1412006400000,5,'烈士纪念日',NULL,8,30,NULL,8,30,9,30,9,30,4,1,1,NULL,NULL,NULL,NULL,NULL,NULL,NULL,770);

PRAGMA user_version = 57;
