-- calendar_data.db: reference data, shipped as R.raw.calendar_data and copied by DatabaseTool.copyDatabase()
-- into DatabaseTool.DB_DIR. The dbservice classes open it directly (no SQLiteOpenHelper), so user_version
-- stays 0. Columns are named as the code reads them; texts are short. Lookups that a screen makes by key
-- have a row for every key: yiji (jx 0-11 x gz 0-59), jishi (day gz 0-59 x 时辰 0-11, stored x10 because
-- YiJiService compares gz/10 and sc/10), jieqi (24 terms), explain (every festival title that bmemo and
-- widget_holiday show), almanac (every 宜/忌 term used below and the 28 星宿), character (12 signs).

-- 宜忌 terms; yiji and jishi texts are picked from them by rule, and each has an almanac row.
CREATE TEMP TABLE term(k integer primary key, w text, py text, ex text);
INSERT INTO term VALUES
	(0,'祭祀','jisi','祭拜祖先或神明。'),(1,'祈福','qifu','祈求神明降福、许愿。'),
	(2,'求嗣','qiusi','向神明祈求子嗣。'),(3,'开光','kaiguang','佛像、神像塑成后择日供奉。'),
	(4,'出行','chuxing','外出旅行、远行。'),(5,'嫁娶','jiaqu','男娶女嫁，举行结婚典礼。'),
	(6,'纳采','nacai','订婚时男方向女方送聘礼。'),(7,'订盟','dingmeng','订婚，缔结婚约。'),
	(8,'会亲友','huiqinyou','拜访亲友、宴请宾客。'),(9,'入宅','ruzhai','迁入新居。'),
	(10,'移徙','yixi','搬家迁移。'),(11,'安床','anchuang','安放睡床。'),
	(12,'动土','dongtu','建房时首次挖土动工。'),(13,'破土','potu','营造墓穴时首次挖土。'),
	(14,'修造','xiuzao','修缮、建造房屋。'),(15,'上梁','shangliang','安装房屋的大梁。'),
	(16,'开市','kaishi','新店开张，或年初开始营业。'),(17,'交易','jiaoyi','订立买卖契约。'),
	(18,'立券','liquan','订立各种契约。'),(19,'纳财','nacai','购置产业、收取财物。'),
	(20,'栽种','zaizhong','种植草木、播种。'),(21,'纳畜','naxu','购入、饲养家畜。'),
	(22,'安葬','anzang','举行埋葬仪式。'),(23,'启攒','qizan','迁葬时开启坟墓、收捡遗骨。'),
	(24,'沐浴','muyu','沐浴斋戒。'),(25,'扫舍','saoshe','打扫房屋、清洁居所。'),
	(26,'理发','lifa','剪发、整容。'),(27,'求医','qiuyi','求医治病。'),
	(28,'求财','qiucai','谋求财物、经营获利。'),(29,'见贵','jiangui','拜见贵人、上司。'),
	(30,'赴任','furen','走马上任。'),(31,'词讼','cisong','打官司、诉讼。');

-- 黄历 terms and the 28 星宿 (names as LunarManager.getXingxiuString gives them).
CREATE TABLE almanac(_id integer primary key autoincrement, name text, alphname text, explain text);
INSERT INTO almanac(name,alphname,explain) SELECT w,py,ex FROM term ORDER BY k;
INSERT INTO almanac(name,alphname,explain) SELECT column1,'xingxiu'||column2,column1||'：二十八宿之一，属'||column3||'，'||column4||'。' FROM (VALUES
	('角木蛟',1,'东方青龙','吉'),('亢金龙',2,'东方青龙','凶'),('氐土貉',3,'东方青龙','凶'),('房日兔',4,'东方青龙','吉'),
	('心月狐',5,'东方青龙','凶'),('尾火虎',6,'东方青龙','吉'),('箕水豹',7,'东方青龙','吉'),('斗木獬',8,'北方玄武','吉'),
	('牛金牛',9,'北方玄武','凶'),('女土蝠',10,'北方玄武','凶'),('虚日鼠',11,'北方玄武','凶'),('危月燕',12,'北方玄武','凶'),
	('室火猪',13,'北方玄武','吉'),('壁水貐',14,'北方玄武','吉'),('奎木狼',15,'西方白虎','凶'),('娄金狗',16,'西方白虎','吉'),
	('胃土雉',17,'西方白虎','吉'),('昴日鸡',18,'西方白虎','凶'),('毕月乌',19,'西方白虎','吉'),('觜火猴',20,'西方白虎','凶'),
	('参水猿',21,'西方白虎','吉'),('井木犴',22,'南方朱雀','吉'),('鬼金羊',23,'南方朱雀','凶'),('柳土獐',24,'南方朱雀','凶'),
	('星日马',25,'南方朱雀','凶'),('张月鹿',26,'南方朱雀','吉'),('翼火蛇',27,'南方朱雀','凶'),('轸水蚓',28,'南方朱雀','吉'));

-- Day 宜/忌 for 建除 jx 0-11 and day 干支 gz 0-59: 4 consecutive terms of 0-27 from s, 忌 3 from s+14.
CREATE TABLE yiji(jx integer, gz integer, yi text, ji text);
WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i+1 FROM n WHERE i<719),
	s(jx,gz,s) AS (SELECT i/60, i%60, ((i/60)*7+(i%60)*11)%28 FROM n)
INSERT INTO yiji SELECT jx,gz,
	(SELECT w FROM term WHERE k=s)||' '||(SELECT w FROM term WHERE k=(s+1)%28)||' '||
	(SELECT w FROM term WHERE k=(s+2)%28)||' '||(SELECT w FROM term WHERE k=(s+3)%28),
	(SELECT w FROM term WHERE k=(s+14)%28)||' '||(SELECT w FROM term WHERE k=(s+15)%28)||' '||
	(SELECT w FROM term WHERE k=(s+16)%28) FROM s;
CREATE INDEX yiji_key ON yiji(jx,gz);

-- 时辰 宜/忌 for day gz 0-59 and 时辰 0-11 (stored as gz*10, sc*10), from the terms 0,1,28,4,5,29,30,14,16,17,22,31.
CREATE TEMP TABLE sterm(k integer primary key, w text);
INSERT INTO sterm SELECT column1,(SELECT w FROM term WHERE k=column2) FROM (VALUES
	(0,0),(1,1),(2,28),(3,4),(4,5),(5,29),(6,30),(7,14),(8,16),(9,17),(10,22),(11,31));
CREATE TABLE jishi(gz integer, sc integer, yi text, ji text);
WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i+1 FROM n WHERE i<719),
	s(gz,sc,s) AS (SELECT i/12, i%12, ((i/12)*5+(i%12)*7)%12 FROM n)
INSERT INTO jishi SELECT gz*10, sc*10,
	(SELECT w FROM sterm WHERE k=s)||' '||(SELECT w FROM sterm WHERE k=(s+1)%12)||' '||(SELECT w FROM sterm WHERE k=(s+2)%12),
	(SELECT w FROM sterm WHERE k=(s+6)%12)||' '||(SELECT w FROM sterm WHERE k=(s+7)%12) FROM s;

-- 24 solar terms.
CREATE TABLE jieqi(_id integer primary key autoincrement, name text, time text, link text, ImageTitle text,
	title1 text, content1 text, Image1 text, title2 text, content2 text, Image2 text, title3 text, content3 text, Image3 text,
	title4 text, content4 text, Image4 text, title5 text, content5 text, Image5 text, title6 text, content6 text, Image6 text,
	title7 text, content7 text, Image7 text, title8 text, content8 text, Image8 text, title9 text, content9 text, Image9 text,
	title10 text, content10 text, Image10 text, remark text);
INSERT INTO jieqi(name,time,title1,content1,remark) SELECT column1,'公历'||column2,'简介',column3,column4 FROM (VALUES
	('立春','2月3日-5日','春季开始，万物复苏。','立春一日，百草回芽。'),('雨水','2月18日-20日','降水增多，雨量渐增。','雨水有雨庄稼好。'),
	('惊蛰','3月5日-7日','春雷始鸣，惊醒蛰虫。','惊蛰雷鸣，春耕开始。'),('春分','3月20日-22日','昼夜平分，春季过半。','春分麦起身。'),
	('清明','4月4日-6日','天气清朗，草木繁茂；祭祖踏青。','清明前后，种瓜点豆。'),('谷雨','4月19日-21日','雨生百谷，春季最后一个节气。','谷雨种棉花。'),
	('立夏','5月5日-7日','夏季开始，气温升高。','立夏三天遍地锄。'),('小满','5月20日-22日','夏熟作物籽粒渐饱满。','小满不满，麦有一险。'),
	('芒种','6月5日-7日','有芒作物成熟，夏种繁忙。','芒种忙，麦上场。'),('夏至','6月21日-22日','白昼最长，炎热将至。','夏至日长。'),
	('小暑','7月6日-8日','天气开始炎热。','小暑不算热。'),('大暑','7月22日-24日','一年中最热的时候。','大暑热，田头歇。'),
	('立秋','8月7日-9日','秋季开始，暑去凉来。','立秋贴秋膘。'),('处暑','8月22日-24日','炎热的暑天结束。','处暑寒来。'),
	('白露','9月7日-9日','天气转凉，露凝而白。','白露秋分夜，一夜凉一夜。'),('秋分','9月22日-24日','昼夜平分，秋季过半。','秋分收稻。'),
	('寒露','10月8日-9日','气温更低，露水将凝。','寒露脚不露。'),('霜降','10月23日-24日','天气渐冷，开始有霜。','霜降见霜，米谷满仓。'),
	('立冬','11月7日-8日','冬季开始。','立冬补冬。'),('小雪','11月22日-23日','开始降雪，雪量不大。','小雪腌菜。'),
	('大雪','12月6日-8日','降雪量增多。','瑞雪兆丰年。'),('冬至','12月21日-23日','白昼最短，数九开始。','冬至大如年。'),
	('小寒','1月5日-7日','开始进入一年中最寒冷的日子。','小寒大寒，冷成冰团。'),('大寒','1月20日-21日','一年中最冷的时候，岁末。','大寒到顶点，日后天渐暖。'));

-- Statutory days off (work 0) and make-up working days (work 1) of mainland China (country_id 1).
CREATE TABLE widget_holiday(country text, ymd integer, festival text, work integer, country_id integer, year integer);
WITH RECURSIVE r(f,d,n) AS (SELECT column1,column2,column3 FROM (VALUES
		('元旦','2025-01-01',1),('春节','2025-01-28',8),('清明节','2025-04-04',3),('劳动节','2025-05-01',5),
		('端午节','2025-05-31',3),('国庆节','2025-10-01',8),
		('元旦','2026-01-01',3),('春节','2026-02-15',9),('清明节','2026-04-04',3),('劳动节','2026-05-01',5),
		('端午节','2026-06-19',3),('中秋节','2026-09-25',3),('国庆节','2026-10-01',7))
	UNION ALL SELECT f,date(d,'+1 day'),n-1 FROM r WHERE n>1)
INSERT INTO widget_holiday SELECT '中国',CAST(strftime('%Y%m%d',d) AS integer),f,0,1,CAST(substr(d,1,4) AS integer) FROM r;
INSERT INTO widget_holiday SELECT '中国',column1,column2,1,1,column1/10000 FROM (VALUES
	(20250126,'春节'),(20250208,'春节'),(20250427,'劳动节'),(20250928,'国庆节'),(20251011,'国庆节'),
	(20260104,'元旦'),(20260214,'春节'),(20260228,'春节'),(20260509,'劳动节'),(20260920,'国庆节'),(20261010,'国庆节'));
CREATE INDEX widget_holiday_ymd ON widget_holiday(ymd,country_id);

-- Holiday periods (AlmanacService.find / findByCountryAndYear).
CREATE TABLE holiday(country text, festival text, festivalstart text, festivalend text);
INSERT INTO holiday SELECT country,festival,min(ymd),max(ymd) FROM widget_holiday WHERE work=0 GROUP BY year,festival ORDER BY min(ymd);

-- Festival introductions, by exact name.
CREATE TABLE explain(_id integer primary key autoincrement, name text, AnotherName text, PopularArea text,
	VacationType text, VacationActivity text, Image text, year integer, month integer, day integer, alphname text,
	englishname text, explain text, time text, isholiday text, type integer default 0, link text, haosouaddress text,
	title1 text, content1 text, Image1 text, title2 text, content2 text, Image2 text, title3 text, content3 text, Image3 text,
	title4 text, content4 text, Image4 text, title5 text, content5 text, Image5 text, title6 text, content6 text, Image6 text,
	title7 text, content7 text, Image7 text, title8 text, content8 text, Image8 text, title9 text, content9 text, Image9 text,
	title10 text, content10 text, Image10 text);
INSERT INTO explain(name,alphname,englishname,time,isholiday,explain,title1,content1)
SELECT column1,column2,column3,column4,column5,column6,'简介',column6 FROM (VALUES
	('元旦','yuandan','New Year''s Day','公历1月1日','1','公历新年的第一天，法定假日。'),
	('春节','chunjie','Spring Festival','农历正月初一','1','农历新年，中国最隆重的传统节日，贴春联、守岁、拜年。'),
	('元宵节','yuanxiaojie','Lantern Festival','农历正月十五','0','新年第一个月圆之夜，赏花灯、吃元宵。'),
	('龙抬头','longtaitou',NULL,'农历二月初二','0','民间有理发、祈求风调雨顺的习俗。'),
	('情人节','qingrenjie','Valentine''s Day','公历2月14日','0','西方传统节日，情侣互赠礼物表达爱意。'),
	('妇女节','funvjie','Women''s Day','公历3月8日','0','国际劳动妇女节。'),
	('植树节','zhishujie','Arbor Day','公历3月12日','0','号召植树造林、绿化祖国的节日。'),
	('愚人节','yurenjie','April Fools'' Day','公历4月1日','0','西方民间节日，人们互开玩笑。'),
	('清明节','qingmingjie','Qingming Festival','公历4月4日-6日','1','二十四节气之一，也是祭祖扫墓、踏青的传统节日。'),
	('劳动节','laodongjie','Labour Day','公历5月1日','1','国际劳动节，法定假日。'),
	('青年节','qingnianjie','Youth Day','公历5月4日','0','纪念五四运动的节日。'),
	('母亲节','muqinjie','Mother''s Day','5月第二个星期日','0','感谢母亲的节日。'),
	('儿童节','ertongjie','Children''s Day','公历6月1日','0','国际儿童节。'),
	('父亲节','fuqinjie','Father''s Day','6月第三个星期日','0','感谢父亲的节日。'),
	('端午节','duanwujie','Dragon Boat Festival','农历五月初五','1','纪念屈原，赛龙舟、吃粽子。'),
	('建党节','jiandangjie',NULL,'公历7月1日','0','中国共产党成立纪念日。'),
	('七夕节','qixijie','Qixi Festival','农历七月初七','0','牛郎织女相会之日，中国传统情人节。'),
	('建军节','jianjunjie','Army Day','公历8月1日','0','中国人民解放军建军纪念日。'),
	('中元节','zhongyuanjie',NULL,'农历七月十五','0','民间祭祀祖先的节日，道教称中元节。'),
	('教师节','jiaoshijie','Teachers'' Day','公历9月10日','0','感谢教师的节日。'),
	('中秋节','zhongqiujie','Mid-Autumn Festival','农历八月十五','1','阖家团圆、赏月、吃月饼的传统节日。'),
	('国庆节','guoqingjie','National Day','公历10月1日','1','中华人民共和国成立纪念日，法定假日。'),
	('重阳节','chongyangjie','Double Ninth Festival','农历九月初九','0','登高、赏菊、敬老的传统节日。'),
	('万圣节','wanshengjie','Halloween','公历10月31日','0','西方传统节日，孩子们装扮讨糖。'),
	('平安夜','pinganye','Christmas Eve','公历12月24日','0','圣诞节前夜。'),
	('圣诞节','shengdanjie','Christmas','公历12月25日','0','纪念耶稣诞生的西方传统节日。'),
	('腊八节','labajie','Laba Festival','农历腊月初八','0','喝腊八粥的传统节日。'),
	('小年','xiaonian',NULL,'农历腊月二十三','0','祭灶、扫尘，准备过年。'),
	('除夕','chuxi','New Year''s Eve','农历腊月最后一天','1','农历年的最后一晚，吃年夜饭、守岁。'));
INSERT INTO explain(name,alphname,explain,title1,content1)
SELECT column1,'zz'||column1,column1||'是'||c||'。','简介',column1||'是'||c||'。' FROM (
	SELECT column1, CASE column2 WHEN 1 THEN '伊斯兰教节日' WHEN 2 THEN '基督教节日' WHEN 3 THEN '藏传佛教节日'
		WHEN 4 THEN '道教及民间信仰节日' WHEN 5 THEN '佛教节日' ELSE '纪念日' END AS c FROM (VALUES
	('开斋节',1),('圣纪节',1),('回历新年',1),('复活节',2),('复活节星期一',2),('耶稣受难日',2),
	('藏历新年',3),('佛成道',3),('佛诞辰',3),('药师佛',3),('转法轮',3),('佛入胎',3),('降神节',3),('驱魔节',3),
	('莲师荟供',3),('阿弥陀佛',3),('观世音',3),('地藏王',3),('空行母荟供',3),('释迦牟尼',3),('禅定胜王',3),
	('道德天尊圣诞',4),('上元节',4),('下元节',4),('天腊',4),('地腊',4),('道德腊',4),('民岁腊',4),('王侯腊',4),
	('玉皇大帝圣诞',4),('张天师诞辰',4),('邱祖师诞辰',4),('许真君诞辰',4),('天皇大帝圣诞',4),('文昌帝君圣诞',4),
	('东华帝君圣诞',4),('真武大帝圣诞',4),('王母蟠桃会',4),('财神圣诞',4),('三茅真君圣诞',4),('妈祖圣诞',4),
	('东岳大帝圣诞',4),('吕祖师诞辰',4),('钟离祖师圣诞',4),('华佗神医圣诞',4),('关圣帝君圣诞',4),('王母娘娘圣诞',4),
	('斗姆元君圣诞',4),('重阳祖师诞辰',4),('灶神升天日',4),('元始天尊圣诞',4),('灵宝天尊圣诞',4),('接财神',4),
	('观音诞生',5),('观音成道',5),('佛诞节',5),
	('女生节',0),('抗战胜利纪念日',0),('国家公祭日',0),('世界足球日',0),('烈士纪念日',0)));

-- Daily words (WordService.findByDay, day as MMdd).
CREATE TABLE word(day text, content text);
INSERT INTO word VALUES('0101','一年之计在于春。'),('0501','劳动创造幸福。'),('1001','山河无恙，家国安宁。');

-- Greeting messages: three files (R.string message_recommend / creat_self / collection), rows by type.
CREATE TABLE messagefile(_id integer primary key autoincrement, name text);
INSERT INTO messagefile(name) VALUES('推荐'),('自创'),('收藏');
CREATE TABLE message(_id integer primary key autoincrement, content text, type text, messagefile text, stow integer default 0);
INSERT INTO message(content,type,messagefile) SELECT column2,column1,'推荐' FROM (VALUES
	('生日','祝你生日快乐，天天开心，万事如意！'),('生日','又长一岁，愿你健康平安，梦想成真。'),
	('春节','新春快乐！祝你阖家幸福，万事如意。'),('元旦','元旦快乐，新的一年好运连连！'),
	('元宵节','元宵节快乐，团团圆圆，甜甜蜜蜜。'),('情人节','情人节快乐，愿有情人终成眷属。'),
	('清明节','清明时节，缅怀先人，珍惜当下。'),('劳动节','劳动节快乐，好好休息！'),
	('端午节','端午安康，粽情粽意。'),('七夕节','七夕快乐，愿你被温柔以待。'),
	('中秋节','中秋快乐，月圆人团圆。'),('国庆节','国庆快乐，假期愉快！'),
	('重阳节','重阳节到，祝长辈健康长寿。'),('圣诞节','圣诞快乐，平安喜乐！'));

-- Zodiac signs (ConstellationService.findConstellation by R.array.constellation_items).
CREATE TABLE character(_id integer primary key autoincrement, name text, ename text, time text, luckynumber integer,
	bestmacth text, luckycolor text, first_title text, first text, second_title text, second text,
	third_title text, third text, feature text);
INSERT INTO character(name,ename,time,luckynumber,bestmacth,luckycolor,first_title,first,second_title,second,third_title,third,feature)
SELECT column1,column2,column3,column4,column5,column6,'优点',column7,'缺点',column8,'建议',column9,column1||column10 FROM (VALUES
	('白羊座','Aries','3月21日-4月19日',5,'狮子座','红色','热情、勇敢','冲动、急躁','凡事三思','充满活力，行动力强。'),
	('金牛座','Taurus','4月20日-5月20日',6,'处女座','绿色','踏实、可靠','固执','多些变通','稳重务实，重视安全感。'),
	('双子座','Gemini','5月21日-6月21日',7,'水瓶座','黄色','聪明、善变通','三心二意','专注一事','思维敏捷，好奇心强。'),
	('巨蟹座','Cancer','6月22日-7月22日',2,'双鱼座','白色','温柔、顾家','敏感','放宽心胸','重感情，富有同情心。'),
	('狮子座','Leo','7月23日-8月22日',1,'射手座','金色','自信、慷慨','好面子','学会倾听','天生领袖，热情大方。'),
	('处女座','Virgo','8月23日-9月22日',5,'摩羯座','灰色','细心、认真','挑剔','接受不完美','追求完美，做事有条理。'),
	('天秤座','Libra','9月23日-10月23日',6,'双子座','粉色','优雅、公正','犹豫不决','果断一些','爱好和平，善于交际。'),
	('天蝎座','Scorpio','10月24日-11月22日',8,'巨蟹座','深红色','专一、坚定','多疑','多些信任','洞察力强，爱恨分明。'),
	('射手座','Sagittarius','11月23日-12月21日',3,'白羊座','紫色','乐观、爱自由','粗心','注意细节','热爱自由，乐观开朗。'),
	('摩羯座','Capricorn','12月22日-1月19日',4,'金牛座','黑色','坚毅、有责任心','保守','适当放松','目标明确，脚踏实地。'),
	('水瓶座','Aquarius','1月20日-2月18日',4,'天秤座','蓝色','独立、有创意','叛逆','顾及他人','思想独特，崇尚自由。'),
	('双鱼座','Pisces','2月19日-3月20日',7,'天蝎座','海蓝色','浪漫、善良','优柔寡断','面对现实','富于幻想，善解人意。'));

-- Sign pairs, name = A + R.string.m_he ("男和") + B + R.string.nv ("女"), all 144.
CREATE TABLE peidui(_id integer primary key autoincrement, name text, score text, proportion text, resolve text, note text);
INSERT INTO peidui(name,score,proportion,resolve,note)
SELECT a.name||'男和'||b.name||'女', (60+(a._id*7+b._id*5)%40)||'分', (40+(a._id*3+b._id)%21)||':'||(60-(a._id*3+b._id)%21),
	a.name||'男与'||b.name||'女'||CASE WHEN (a._id+b._id)%3=0 THEN '性格互补，相处融洽。' WHEN (a._id+b._id)%3=1 THEN '需要多沟通，彼此包容。' ELSE '兴趣相投，容易成为知己。' END,
	'以上仅供娱乐参考。' FROM character a, character b ORDER BY a._id,b._id;

-- Zodiac-animal fortune (YunshiService; tag = animal index 0-11 of R.array.yunshi_animals).
CREATE TABLE yunshi(_id integer primary key autoincrement, title text, tag integer, content text);
WITH a(tag,x) AS (VALUES (0,'鼠'),(1,'牛'),(2,'虎'),(3,'兔'),(4,'龙'),(5,'蛇'),(6,'马'),(7,'羊'),(8,'猴'),(9,'鸡'),(10,'狗'),(11,'猪')),
	v(t,c) AS (VALUES ('整体运势','今年运势平稳，贵人相助，宜稳中求进。'),('事业运势','工作中多与人合作，易有收获。'),
		('财运','收入稳定，理财宜谨慎。'),('健康运势','注意作息规律，多运动。'))
INSERT INTO yunshi(title,tag,content) SELECT '属'||x||'人'||t,tag,'属'||x||'的人'||c FROM a, v ORDER BY tag;

-- Surnames that the baby-name screen accepts (BiHua = 康熙 strokes).
CREATE TABLE babyname_xingtable(Word text, BiHua text, Shuang text, Dan text);
INSERT INTO babyname_xingtable(Word,BiHua) VALUES('王','4'),('李','7'),('张','11'),('刘','15'),('陈','16'),('杨','13'),
	('黄','12'),('赵','14'),('吴','7'),('周','8'),('徐','10'),('孙','10'),('马','10'),('朱','6'),('胡','11'),('郭','15'),
	('何','7'),('高','10'),('林','8'),('罗','20');

-- 周公解梦: 11 types.
CREATE TABLE Dream(ID integer primary key autoincrement, Type text, DreamName text, DreamContent text);
INSERT INTO Dream(Type,DreamName,DreamContent) VALUES
	('人物','梦见老师','预示将得到长辈的指点。'),('人物','梦见朋友','近期人际关系融洽。'),
	('动物','梦见蛇','预示财运将至。'),('动物','梦见狗','会得到朋友的帮助。'),
	('植物','梦见花开','好事将近，心情愉快。'),('植物','梦见大树','事业根基稳固。'),
	('物品','梦见钥匙','困难将得到解决。'),('物品','梦见镜子','需要反省自己。'),
	('活动','梦见考试','近期压力较大，宜放松。'),('活动','梦见旅行','生活将有新变化。'),
	('生活','梦见搬家','环境将有变动。'),('生活','梦见吃饭','生活富足安定。'),
	('自然','梦见下雨','烦恼将被洗去。'),('自然','梦见太阳','前途光明。'),
	('鬼神','梦见神仙','将有好运降临。'),('建筑','梦见房子','家庭和睦。'),
	('身体','梦见掉牙','注意身体健康。'),('情感','梦见结婚','感情生活将有进展。'),
	('孕妇','孕妇梦见鱼','预示生活富足。'),('其他','梦见飞翔','心情自由，愿望可期。');

-- 饮食宜忌.
CREATE TABLE foodAvoid(ID integer primary key autoincrement, content text);
INSERT INTO foodAvoid(content) VALUES('饭后不宜立即剧烈运动。'),('空腹不宜饮浓茶。'),('吃海鲜时不宜大量饮啤酒。'),('冷饮不宜一次吃得过多。');

-- 历史上的今天 (HistoryService by dataTime MMdd; DreamService.findBaiduUrl by datetime).
CREATE TABLE history(ID integer primary key autoincrement, dataTime text, Year integer, title text, baiduAddress text,
	importantSign integer, ImageTitle text, shring_pic text,
	title1 text, content1 text, Image1 text, title2 text, content2 text, Image2 text, title3 text, content3 text, Image3 text,
	title4 text, content4 text, Image4 text, title5 text, content5 text, Image5 text, title6 text, content6 text, Image6 text,
	title7 text, content7 text, Image7 text, title8 text, content8 text, Image8 text, title9 text, content9 text, Image9 text,
	title10 text, content10 text, Image10 text);
INSERT INTO history(dataTime,Year,title,importantSign,title1,content1) VALUES
	('0101',1912,'中华民国成立',1,'简介','1912年1月1日，中华民国临时政府在南京成立。'),
	('1001',1949,'中华人民共和国开国大典',1,'简介','1949年10月1日，开国大典在北京天安门广场举行。');
CREATE TABLE HistoryTodayBaiDu(datetime text, url text);

-- Weather cities (CityCodeService).
CREATE TABLE province_table(province text);
INSERT INTO province_table VALUES('北京'),('上海'),('广东');
CREATE TABLE town_table(province text, town text);
INSERT INTO town_table VALUES('北京','北京'),('上海','上海'),('广东','广州'),('广东','深圳');
-- Upper-case column names: CityCodeService reads them back by name (getColumnIndex("CITY"), "WEATHER_ID", "SOURCE").
CREATE TABLE city_table(TOWN text, CITY text, WEATHER_ID text, SOURCE integer);
INSERT INTO city_table VALUES('北京','北京','101010100',0),('北京','海淀','101010200',0),('北京','朝阳','101010300',0),
	('上海','上海','101020100',0),('广州','广州','101280101',0),('深圳','深圳','101280601',0);
