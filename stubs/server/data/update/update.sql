-- The database update the server offers (stubs/server/data/update/dota.zip): the app's own data
-- (src/main/db/dota.sql) plus this row, which only the new database has.
INSERT INTO goodsinfo (gid, name, goodstype, sumprice, combining, advance, linkhero, describe, dota1img) VALUES
(54, '显影之尘', 4, 180, '', '', '7,8', '显示周围[ct orange]1050[/ct]范围内的隐形单位，并使其减速[ct orange]20%[/ct]，持续12秒。', 'http://img.gameportal.example/dota/goods/54.jpg');
