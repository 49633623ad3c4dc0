-- 历史上的今天: 百度页面, 每天一行 (BaiduHistoryActivity 按 MMdd 查), 及几条带分段介绍的事件 (详情、搜索).
INSERT INTO HistoryTodayBaiDu(datetime, url)
	WITH RECURSIVE d(x) AS (SELECT '2000-01-01' UNION ALL SELECT date(x, '+1 day') FROM d WHERE x < '2000-12-31')
	SELECT strftime('%m%d', x), 'http://www.calendar-app.example/historys/baidu/' || strftime('%m%d', x) || '.html' FROM d;
INSERT INTO history(dataTime,Year,title,importantSign,title1,content1,title2,content2) VALUES
	('0315',1983,'国际消费者权益日设立',1,'由来','1983年起，每年3月15日为国际消费者权益日。','意义','倡导保护消费者的合法权益。'),
	('0315',1493,'哥伦布首航美洲归来',0,'简介','1493年3月15日，哥伦布第一次远航后回到西班牙。',NULL,NULL);
