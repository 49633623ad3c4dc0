-- calendar_data.db, fortune tables read by ShengChenService.

-- 命相, name = 日干五行 + "命" (Scbz_Lunar.tianganwuxing + "命").
CREATE TABLE mingxiang(_id integer primary key autoincrement, name text, sheng text, ke text, zhu text, yue text, xingge text);
INSERT INTO mingxiang(name,sheng,ke,zhu,yue,xingge) VALUES
	('金命','土生金，金生水','火克金，金克木','金主义，其性刚，其情烈','旺于秋季（七、八月）','刚毅果断，重义气，讲原则；过刚则易折，宜多些柔和。'),
	('木命','水生木，木生火','金克木，木克土','木主仁，其性直，其情和','旺于春季（正、二月）','仁慈宽厚，积极向上，富有同情心；有时固执，宜多听人言。'),
	('水命','金生水，水生木','土克水，水克火','水主智，其性聪，其情善','旺于冬季（十、十一月）','聪明机智，善于变通，交际广；易多思多虑，宜专心一事。'),
	('火命','木生火，火生土','水克火，火克金','火主礼，其性急，其情恭','旺于夏季（四、五月）','热情开朗，讲礼貌，有进取心；性子较急，宜沉着冷静。'),
	('土命','火生土，土生金','木克土，土克水','土主信，其性重，其情厚','旺于四季之末（三、六、九、腊月）','诚实守信，稳重厚道，做事踏实；略显保守，宜勇于尝试。');

-- 称骨命重: 51 weights 二两一钱 .. 七两一钱 (= R.array.mingzhongsItems, index = total - 21).
CREATE TABLE mingzhong(_id integer primary key autoincrement, name text, title text, poem text, explain text);
WITH RECURSIVE w(q) AS (SELECT 21 UNION ALL SELECT q+1 FROM w WHERE q < 71),
	t(k, poem, explain) AS (VALUES
		(0, '劳劳碌碌苦中求，东奔西走何日休。若能终身勤与俭，老来稍可免忧愁。', '此命早年辛苦，凡事须靠自己努力，勤俭持家，晚景渐好。'),
		(1, '平生衣禄是绵长，件件心中自主张。前面风霜多受过，后来必定享安康。', '此命先苦后甜，中年以后渐入佳境，衣食无忧。'),
		(2, '一生作事少商量，难靠祖宗作主张。独马单枪空做去，早年晚岁总无长。', '此命自立自强，宜广结善缘，得贵人相助则事半功倍。'),
		(3, '此命推来福不轻，自成自立显门庭。从来富贵人钦敬，使婢差奴过一生。', '此命福禄深厚，能自立门户，事业有成，受人敬重。'),
		(4, '此格威权不可当，紫袍金带尘高堂。荣华富贵谁能及，万古留名姓氏扬。', '此命大富大贵，名利双收，福寿绵长。'))
INSERT INTO mingzhong(name,title,poem,explain)
SELECT n, n||'命', poem, '骨重'||n||'。'||explain FROM (
	SELECT substr('零一二三四五六七八九', q/10+1, 1)||'两'||CASE WHEN q%10=0 THEN '' ELSE substr('零一二三四五六七八九', q%10+1, 1)||'钱' END AS n,
		q, CASE WHEN q < 31 THEN 0 WHEN q < 41 THEN 1 WHEN q < 51 THEN 2 WHEN q < 61 THEN 3 ELSE 4 END AS k FROM w) JOIN t USING(k) ORDER BY q;

-- 星座 top 3 (ConstellationActivity shows "第一名 <first_title>" with that sign's image): the three best-matched signs.
CREATE TEMP TABLE top3(n text, a text, b text, c text);
INSERT INTO top3 VALUES
	('白羊座','狮子座','射手座','双子座'),('金牛座','处女座','摩羯座','巨蟹座'),('双子座','天秤座','水瓶座','白羊座'),
	('巨蟹座','天蝎座','双鱼座','金牛座'),('狮子座','射手座','白羊座','天秤座'),('处女座','摩羯座','金牛座','天蝎座'),
	('天秤座','水瓶座','双子座','狮子座'),('天蝎座','双鱼座','巨蟹座','处女座'),('射手座','白羊座','狮子座','水瓶座'),
	('摩羯座','金牛座','处女座','双鱼座'),('水瓶座','双子座','天秤座','射手座'),('双鱼座','巨蟹座','天蝎座','摩羯座');
UPDATE character SET
	first_title = (SELECT a FROM top3 WHERE n = name), first = name||'与'||(SELECT a FROM top3 WHERE n = name)||'最合拍，志趣相投，一拍即合。',
	second_title = (SELECT b FROM top3 WHERE n = name), second = name||'与'||(SELECT b FROM top3 WHERE n = name)||'相处融洽，彼此欣赏。',
	third_title = (SELECT c FROM top3 WHERE n = name), third = name||'与'||(SELECT c FROM top3 WHERE n = name)||'性格互补，能取长补短。';
