-- dota.db: the hero and item database the app ships in src/main/assets/dota.zip
-- (build/make_dota_zip.py builds the zip from this file; see there).
-- Read through com.jy.library.db.FinalDb by the beans in bean/ (and adapter/EquipmentBean):
--   heroinfo    HeroAttributeBean, HeroBean, HeroLinkItemBean, HeroExpBean (exp)   key hid
--   heroskill   HeroSpellBean (findAllByWhere "hid=<id>")
--   herotags    TagsBean (findById tid);   heroandtag  HeroTagBean (hid, tid)
--   goodsinfo   GoodsBean, GoodsSimpleItemBean, EquipmentBean                       key gid
--   goodstags   GoodsTagsBean (findById tid); goodsandtag GoodsTagMapBean (gid, tid)
-- The user tables (favourites, votes, ladder records) are created by FinalDb on first use.
-- Keys and type columns are INTEGER so that ids bound as text ('5') still match.
-- Descriptions may hold the colour tags [ct red] [ct orange] [ct yellow] [ct green]
-- [ct orange_skill] ... [/ct] that UIHelper.filterDescribeString removes.

PRAGMA user_version = 1;

CREATE TABLE heroinfo (
  hid INTEGER PRIMARY KEY,
  name TEXT NOT NULL DEFAULT '',
  chenghao TEXT NOT NULL DEFAULT '',
  herotype INTEGER NOT NULL,              -- 1 力量, 2 敏捷, 3 智力
  dota1img TEXT NOT NULL DEFAULT '',
  shengming INTEGER NOT NULL,             -- HP at level 1
  falizhi INTEGER NOT NULL,               -- MP at level 1
  liliang REAL NOT NULL, liliangzhang REAL NOT NULL,
  minjie REAL NOT NULL, minjiezhang REAL NOT NULL,
  zhili REAL NOT NULL, zhilizhang REAL NOT NULL,
  gongjixia INTEGER NOT NULL, gongjishang INTEGER NOT NULL,
  gongjifanwei TEXT NOT NULL DEFAULT '',
  yidong INTEGER NOT NULL,
  hujia REAL NOT NULL,
  gongjiqian TEXT NOT NULL DEFAULT '', gongjihou TEXT NOT NULL DEFAULT '',
  shifaqian TEXT NOT NULL DEFAULT '', shifahou TEXT NOT NULL DEFAULT '',
  tandao TEXT NOT NULL DEFAULT '',
  shiyebai TEXT NOT NULL DEFAULT '', shiyehei TEXT NOT NULL DEFAULT '',
  exp TEXT NOT NULL DEFAULT '',
  combatExp TEXT NOT NULL DEFAULT ''
);

CREATE TABLE heroskill (
  sid INTEGER PRIMARY KEY,
  hid INTEGER NOT NULL,
  name TEXT NOT NULL DEFAULT '',
  isinitiative INTEGER NOT NULL DEFAULT 1, -- 0 被动技能, 1 主动技能
  dota1img TEXT NOT NULL DEFAULT '',
  describe TEXT NOT NULL DEFAULT '',
  details TEXT NOT NULL DEFAULT ''
);

CREATE TABLE herotags (tid INTEGER PRIMARY KEY, tag TEXT NOT NULL);
CREATE TABLE heroandtag (id INTEGER PRIMARY KEY, hid INTEGER NOT NULL, tid INTEGER NOT NULL);

CREATE TABLE goodsinfo (
  gid INTEGER PRIMARY KEY,
  name TEXT NOT NULL DEFAULT '',
  goodstype INTEGER NOT NULL,             -- 1 基础, 2 合成, 4 消耗品
  sumprice INTEGER NOT NULL DEFAULT 0,
  combining TEXT NOT NULL DEFAULT '',     -- components: gids, comma separated
  advance TEXT NOT NULL DEFAULT '',       -- items this one goes into: gids
  linkhero TEXT NOT NULL DEFAULT '',      -- heroes who use it: hids
  describe TEXT NOT NULL DEFAULT '',
  dota1img TEXT NOT NULL DEFAULT ''
);

CREATE TABLE goodstags (tid INTEGER PRIMARY KEY, tag TEXT NOT NULL);
CREATE TABLE goodsandtag (id INTEGER PRIMARY KEY, gid INTEGER NOT NULL, tid INTEGER NOT NULL);

-- Heroes: HP = 150 + 19 x strength, MP = 13 x intelligence.
INSERT INTO heroinfo (hid, name, chenghao, herotype, dota1img, shengming, falizhi,
  liliang, liliangzhang, minjie, minjiezhang, zhili, zhilizhang, gongjixia, gongjishang,
  gongjifanwei, yidong, hujia, gongjiqian, gongjihou, shifaqian, shifahou, tandao,
  shiyebai, shiyehei, exp, combatExp) VALUES
(1, '斧王', 'Mogul Khan', 1, 'http://img.gameportal.example/dota/hero/1.jpg', 625, 234,
  25, 2.5, 20, 2.2, 18, 1.6, 49, 53, '128', 290, 1.9, '0.5', '0.5', '0.3', '0.5', '瞬间',
  '1800', '800',
  '出门带补刀斧和治疗药膏，优先点反击螺旋在野区刷钱。跳刀到手后找机会先手吼住对方，配合队友收割，残血敌人用淘汰之刃斩杀。',
  '团战先手开团，吼住越多人越好。'),
(2, '撼地神牛', 'Raigor Stonehoof', 1, 'http://img.gameportal.example/dota/hero/2.jpg', 568, 208,
  22, 3.2, 12, 1.4, 16, 1.8, 47, 57, '128', 300, 0.7, '0.467', '0.863', '0.69', '0.5', '瞬间',
  '1800', '800',
  '前期用沟壑封路支援队友。有跳刀后绕到敌人后方，回音击配合余震一套打出巨额伤害。',
  '人越多回音击伤害越高，找敌人扎堆的时机。'),
(3, '流浪剑客', 'Rogue Knight', 1, 'http://img.gameportal.example/dota/hero/3.jpg', 568, 182,
  22, 2.7, 21, 2.0, 14, 1.3, 57, 59, '128', 290, 3.0, '0.4', '0.3', '0.3', '0.51', '瞬间',
  '1800', '800',
  '巨力挥舞让斯温能快速清兵推进。神之力量开启后攻击力翻倍，配合风暴之锤先晕再砍。',
  '开大前先用战吼给队友加护甲。'),
(4, '敌法师', 'Magina', 2, 'http://img.gameportal.example/dota/hero/4.jpg', 530, 195,
  20, 1.2, 22, 2.8, 15, 1.8, 49, 53, '128', 315, 4.1, '0.3', '0.6', '0.3', '0.51', '瞬间',
  '1800', '800',
  '前期稳定补刀，用闪烁躲避击杀。狂战斧到手后开始全图带线，后期法力虚空能秒杀法力耗尽的英雄。',
  '团战等对方交完技能再切入。'),
(5, '幻影刺客', 'Mortred', 2, 'http://img.gameportal.example/dota/hero/5.jpg', 530, 195,
  20, 1.85, 23, 3.15, 15, 1.0, 46, 48, '128', 310, 4.3, '0.3', '0.7', '0.3', '0.51', '瞬间',
  '1800', '800',
  '窒息之刃补刀和消耗都很好用。模糊让她难以被物理攻击命中，恩赐解脱的暴击可以瞬间带走脆皮。',
  '用幻影突袭切入后排。'),
(6, '卓尔游侠', 'Traxex', 2, 'http://img.gameportal.example/dota/hero/6.jpg', 473, 195,
  17, 1.9, 26, 1.9, 15, 1.4, 27, 38, '625', 300, 2.7, '0.7', '0.3', '0.3', '0.51', '1250',
  '1800', '800',
  '霜冻之箭减速风筝敌人，强击光环让全队远程英雄推进更快。注意站位，不要被近战英雄贴身。',
  '沉默打断对方的关键技能。'),
(7, '水晶室女', 'Rylai', 3, 'http://img.gameportal.example/dota/hero/7.jpg', 454, 273,
  16, 1.7, 16, 1.6, 21, 2.9, 38, 44, '600', 295, 1.3, '0.45', '0.3', '0.3', '0.51', '900',
  '1800', '800',
  '辉煌光环给全队提供回蓝，是最好的辅助之一。冰封禁制定身敌人，极寒领域需要在安全的位置施放。',
  '黑皇杖能保证大招不被打断。'),
(8, '秀逗魔导士', 'Lina Inverse', 3, 'http://img.gameportal.example/dota/hero/8.jpg', 492, 312,
  18, 1.5, 16, 1.5, 24, 3.2, 42, 60, '650', 295, 1.2, '0.75', '0.78', '0.45', '0.51', '1000',
  '1800', '800',
  '龙破斩清兵又能消耗，光击阵需要预判。神灭斩伤害极高，能直接秒杀残血英雄。',
  '炽魂叠满后攻击速度很快。'),
(9, '众神之王', 'Zeus', 3, 'http://img.gameportal.example/dota/hero/9.jpg', 511, 260,
  19, 2.3, 11, 1.2, 20, 2.7, 45, 53, '350', 295, 1.5, '0.633', '0.366', '0.4', '0.51', '1100',
  '1800', '800',
  '弧形闪电和雷击伤害稳定，静电场让每个技能都更痛。雷神之怒对全地图敌方英雄造成伤害，可以支援任意战场。',
  '多看小地图，残血敌人就放大招。');

INSERT INTO heroskill (sid, hid, name, isinitiative, dota1img, describe, details) VALUES
(1, 1, '狂战士之吼', 1, 'http://img.gameportal.example/dota/skill/1.jpg',
  '斧王嘲讽周围的敌方单位，强迫它们攻击自己，同时获得额外护甲。',
  '作用范围：[ct orange]300[/ct]
持续时间：[ct orange]2/2.4/2.8/3.2[/ct]秒
额外护甲：[ct green]40[/ct]
冷却时间：[ct orange]16/14/12/10[/ct]秒  魔法消耗：[ct orange]80/90/100/110[/ct]'),
(2, 1, '战斗饥渴', 1, 'http://img.gameportal.example/dota/skill/2.jpg',
  '激怒一个敌方单位，使其每秒受到伤害并减速，直到它杀死一个单位或持续时间结束。',
  '每秒伤害：[ct red]16/24/32/40[/ct]
减速：[ct orange]12%[/ct]
冷却时间：[ct orange]20/15/10/5[/ct]秒  魔法消耗：[ct orange]75[/ct]'),
(3, 1, '反击螺旋', 0, 'http://img.gameportal.example/dota/skill/3.jpg',
  '斧王受到攻击时有几率施展螺旋，对周围敌人造成纯粹伤害。',
  '触发几率：[ct orange]17%[/ct]
伤害：[ct red]100/130/160/190[/ct]'),
(4, 1, '淘汰之刃', 1, 'http://img.gameportal.example/dota/skill/4.jpg',
  '斧王寻找敌人的弱点，直接斩杀生命值低于阈值的单位。',
  '斩杀阈值：[ct red]300/450/625[/ct]
冷却时间：[ct orange]75/65/55[/ct]秒  魔法消耗：[ct orange]60/120/180[/ct]'),
(5, 2, '沟壑', 1, 'http://img.gameportal.example/dota/skill/5.jpg',
  '用图腾猛击地面，产生一道无法通行的沟壑，并晕眩沿途的敌人。',
  '伤害：[ct red]110/160/210/260[/ct]
晕眩：[ct orange]1/1.25/1.5/1.75[/ct]秒
冷却时间：[ct orange]15[/ct]秒  魔法消耗：[ct orange]125/140/155/170[/ct]'),
(6, 2, '强化图腾', 1, 'http://img.gameportal.example/dota/skill/6.jpg',
  '强化图腾，使下一次攻击造成额外伤害。',
  '额外伤害：[ct green]100%/200%/300%/400%[/ct]
冷却时间：[ct orange]5[/ct]秒'),
(7, 2, '余震', 0, 'http://img.gameportal.example/dota/skill/7.jpg',
  '撼地神牛每次施放技能都会引发余震，晕眩并伤害周围的敌人。',
  '作用范围：[ct orange]280[/ct]
晕眩：[ct orange]0.6/0.9/1.2/1.5[/ct]秒'),
(8, 2, '回音击', 1, 'http://img.gameportal.example/dota/skill/8.jpg',
  '撼动大地，冲击波在周围的每个敌人之间回荡，造成伤害。',
  '基础伤害：[ct red]160/210/270[/ct]
回音伤害：[ct red]40/55/70[/ct]
冷却时间：[ct orange]150/130/110[/ct]秒'),
(9, 3, '风暴之锤', 1, 'http://img.gameportal.example/dota/skill/9.jpg',
  '斯温掷出魔法之锤，对目标及周围的敌人造成伤害并晕眩。',
  '伤害：[ct red]100/175/250/325[/ct]
晕眩：[ct orange]2[/ct]秒
冷却时间：[ct orange]13[/ct]秒'),
(10, 3, '巨力挥舞', 0, 'http://img.gameportal.example/dota/skill/10.jpg',
  '斯温的攻击会对目标周围的敌人造成溅射伤害。',
  '溅射伤害：[ct green]20%/35%/50%/65%[/ct]'),
(11, 3, '战吼', 1, 'http://img.gameportal.example/dota/skill/11.jpg',
  '斯温的怒吼为周围的友方单位增加护甲。',
  '额外护甲：[ct green]3/6/9/12[/ct]
持续时间：[ct orange]15[/ct]秒'),
(12, 3, '神之力量', 1, 'http://img.gameportal.example/dota/skill/12.jpg',
  '斯温引导他的力量，大幅提升攻击力。',
  '攻击力提升：[ct orange_skill]100%/150%/200%[/ct]
持续时间：[ct orange]25[/ct]秒
冷却时间：[ct orange]80[/ct]秒'),
(13, 4, '法力损毁', 0, 'http://img.gameportal.example/dota/skill/13.jpg',
  '敌法师的攻击会燃烧目标的魔法，并造成等于燃烧量的伤害。',
  '每次燃烧：[ct yellow]28/40/52/64[/ct]点魔法'),
(14, 4, '闪烁', 1, 'http://img.gameportal.example/dota/skill/14.jpg',
  '短距离瞬间移动，进出战斗。',
  '距离：[ct orange]1000/1075/1150/1150[/ct]
冷却时间：[ct orange]12/9/7/5[/ct]秒'),
(15, 4, '法术护盾', 0, 'http://img.gameportal.example/dota/skill/15.jpg',
  '提高敌法师的魔法抗性。',
  '魔法抗性：[ct green]10%/20%/30%/40%[/ct]'),
(16, 4, '法力虚空', 1, 'http://img.gameportal.example/dota/skill/16.jpg',
  '根据目标损失的魔法值，对目标及周围的敌人造成伤害。',
  '每点损失魔法的伤害：[ct red]0.6/0.85/1.1[/ct]
冷却时间：[ct orange]70[/ct]秒'),
(17, 5, '窒息之刃', 1, 'http://img.gameportal.example/dota/skill/17.jpg',
  '掷出一把匕首，伤害并减速目标。',
  '伤害：[ct red]60/100/140/180[/ct]
减速：[ct orange]50%[/ct]'),
(18, 5, '幻影突袭', 1, 'http://img.gameportal.example/dota/skill/18.jpg',
  '瞬间移动到目标身边，并获得额外攻击速度。',
  '额外攻击速度：[ct green]100[/ct]
冷却时间：[ct orange]20/15/10/5[/ct]秒'),
(19, 5, '模糊', 0, 'http://img.gameportal.example/dota/skill/19.jpg',
  '幻影刺客的身形变得模糊，有几率闪避物理攻击。',
  '闪避：[ct green]20%/25%/30%/35%[/ct]'),
(20, 5, '恩赐解脱', 0, 'http://img.gameportal.example/dota/skill/20.jpg',
  '幻影刺客的攻击有几率造成致命一击。',
  '几率：[ct orange]15%[/ct]
暴击倍数：[ct red]2.5/3.5/4.5[/ct]'),
(21, 6, '霜冻之箭', 1, 'http://img.gameportal.example/dota/skill/21.jpg',
  '为攻击附加寒冰，减速目标。',
  '减速：[ct orange]10%/20%/30%/40%[/ct]'),
(22, 6, '沉默', 1, 'http://img.gameportal.example/dota/skill/22.jpg',
  '沉默一个区域内的所有敌人，使它们无法施法。',
  '持续时间：[ct orange]3/4/5/6[/ct]秒'),
(23, 6, '强击光环', 0, 'http://img.gameportal.example/dota/skill/23.jpg',
  '提高周围友方远程单位的攻击力。',
  '攻击力提升：[ct green]7%/14%/21%/28%[/ct]'),
(24, 6, '射手天赋', 0, 'http://img.gameportal.example/dota/skill/24.jpg',
  '卓尔游侠的敏捷大幅提升。',
  '额外敏捷：[ct green]15%/30%/45%[/ct]'),
(25, 7, '冰霜新星', 1, 'http://img.gameportal.example/dota/skill/25.jpg',
  '在目标区域爆发冰霜，伤害并减速敌人。',
  '伤害：[ct red]100/150/200/250[/ct]
减速：[ct orange]30%[/ct]'),
(26, 7, '冰封禁制', 1, 'http://img.gameportal.example/dota/skill/26.jpg',
  '用冰块将目标定身，持续造成伤害。',
  '持续时间：[ct orange]1.5/2/2.5/3[/ct]秒
每秒伤害：[ct red]70[/ct]'),
(27, 7, '辉煌光环', 0, 'http://img.gameportal.example/dota/skill/27.jpg',
  '为地图上所有友方英雄提供魔法恢复。',
  '魔法恢复：[ct green]1/1.5/2/2.5[/ct]每秒'),
(28, 7, '极寒领域', 1, 'http://img.gameportal.example/dota/skill/28.jpg',
  '在周围召唤冰霜爆炸，持续伤害并减速敌人，需要持续施法。',
  '每次爆炸伤害：[ct red]105/170/250[/ct]
持续时间：[ct orange]10[/ct]秒'),
(29, 8, '龙破斩', 1, 'http://img.gameportal.example/dota/skill/29.jpg',
  '释放一道直线火焰，伤害沿途的所有敌人。',
  '伤害：[ct red]110/180/250/320[/ct]'),
(30, 8, '光击阵', 1, 'http://img.gameportal.example/dota/skill/30.jpg',
  '延迟片刻后在目标区域降下火柱，伤害并晕眩敌人。',
  '伤害：[ct red]80/120/160/200[/ct]
晕眩：[ct orange]1.6/1.8/2/2.2[/ct]秒'),
(31, 8, '炽魂', 0, 'http://img.gameportal.example/dota/skill/31.jpg',
  '每次施法后提高攻击速度和移动速度，可叠加。',
  '每层攻击速度：[ct green]40/55/70/85[/ct]'),
(32, 8, '神灭斩', 1, 'http://img.gameportal.example/dota/skill/32.jpg',
  '向一个敌方单位释放巨大的闪电，造成巨额伤害。',
  '伤害：[ct red]450/675/950[/ct]
冷却时间：[ct orange]70/60/50[/ct]秒'),
(33, 9, '弧形闪电', 1, 'http://img.gameportal.example/dota/skill/33.jpg',
  '释放一道在敌人之间跳跃的闪电。',
  '伤害：[ct red]85/100/115/145[/ct]'),
(34, 9, '雷击', 1, 'http://img.gameportal.example/dota/skill/34.jpg',
  '召唤一道闪电击中目标，并短暂晕眩。',
  '伤害：[ct red]100/175/275/350[/ct]'),
(35, 9, '静电场', 0, 'http://img.gameportal.example/dota/skill/35.jpg',
  '宙斯每次施法都会对周围敌人造成按当前生命值计算的伤害。',
  '伤害：当前生命值的[ct red]5%/7%/9%/11%[/ct]'),
(36, 9, '雷神之怒', 1, 'http://img.gameportal.example/dota/skill/36.jpg',
  '对地图上所有敌方英雄造成伤害。',
  '伤害：[ct red]225/350/475[/ct]
冷却时间：[ct orange]90[/ct]秒');

INSERT INTO herotags (tid, tag) VALUES
(1, '近战'), (2, '远程'), (3, '核心'), (4, '辅助'), (5, '先手'), (6, '控制'), (7, '爆发'), (8, '逃生'), (9, '推进');

INSERT INTO heroandtag (id, hid, tid) VALUES
(1, 1, 1), (2, 1, 5), (3, 1, 6),
(4, 2, 1), (5, 2, 5), (6, 2, 6), (7, 2, 4),
(8, 3, 1), (9, 3, 3), (10, 3, 6),
(11, 4, 1), (12, 4, 3), (13, 4, 8),
(14, 5, 1), (15, 5, 3), (16, 5, 7), (17, 5, 8),
(18, 6, 2), (19, 6, 3), (20, 6, 9),
(21, 7, 2), (22, 7, 4), (23, 7, 6),
(24, 8, 2), (25, 8, 7), (26, 8, 6),
(27, 9, 2), (28, 9, 7), (29, 9, 4);

-- Items: 1 基础 (10-17), 2 合成 (30-34), 4 消耗品 (50-53).
-- goodstags.tag values are the labels of the filter buttons (layout popupwnd_goods_filter).
INSERT INTO goodsinfo (gid, name, goodstype, sumprice, combining, advance, linkhero, describe, dota1img) VALUES
(10, '力量手套', 1, 150, '', '30', '1,3', '[ct green]+3[/ct] 力量', 'http://img.gameportal.example/dota/goods/10.jpg'),
(11, '敏捷便鞋', 1, 150, '', '31', '4,6', '[ct green]+3[/ct] 敏捷', 'http://img.gameportal.example/dota/goods/11.jpg'),
(12, '圆环', 1, 185, '', '30,31', '', '[ct green]+2[/ct] 全属性', 'http://img.gameportal.example/dota/goods/12.jpg'),
(13, '速度之靴', 1, 500, '', '32,33', '1,2,3,4,5,6,7,8,9', '[ct green]+50[/ct] 移动速度，多个移动速度加成不叠加。', 'http://img.gameportal.example/dota/goods/13.jpg'),
(14, '攻击之爪', 1, 450, '', '32', '5', '[ct green]+9[/ct] 攻击力', 'http://img.gameportal.example/dota/goods/14.jpg'),
(15, '加速手套', 1, 500, '', '33', '3,4,6', '[ct green]+15[/ct] 攻击速度', 'http://img.gameportal.example/dota/goods/15.jpg'),
(16, '治疗指环', 1, 875, '', '34', '4', '[ct green]+5[/ct] 生命恢复', 'http://img.gameportal.example/dota/goods/16.jpg'),
(17, '虚无宝石', 1, 875, '', '34', '7,8,9', '[ct green]+100%[/ct] 魔法恢复', 'http://img.gameportal.example/dota/goods/17.jpg'),
(30, '护腕', 2, 525, '10,12', '', '1,2,3', '[ct green]+6[/ct] 力量
[ct green]+3[/ct] 敏捷
[ct green]+3[/ct] 智力
[ct yellow]需要卷轴：190[/ct]', 'http://img.gameportal.example/dota/goods/30.jpg'),
(31, '怨灵系带', 2, 485, '11,12', '', '4,5,6', '[ct green]+6[/ct] 敏捷
[ct green]+3[/ct] 力量
[ct green]+3[/ct] 智力
[ct yellow]需要卷轴：150[/ct]', 'http://img.gameportal.example/dota/goods/31.jpg'),
(32, '相位鞋', 2, 1400, '13,14,14', '', '2,3,5', '[ct green]+55[/ct] 移动速度
[ct green]+24[/ct] 攻击力
[ct orange]相位移动[/ct]：短时间内提高移动速度，并可以穿过其他单位。', 'http://img.gameportal.example/dota/goods/32.jpg'),
(33, '动力鞋', 2, 1400, '13,15,10', '', '3,4,6', '[ct green]+55[/ct] 移动速度
[ct green]+30[/ct] 攻击速度
[ct green]+8[/ct] 所选属性', 'http://img.gameportal.example/dota/goods/33.jpg'),
(34, '坚韧球', 2, 1750, '16,17', '', '4,7,8', '[ct green]+5[/ct] 生命恢复
[ct green]+125%[/ct] 魔法恢复
[ct green]+10[/ct] 攻击力', 'http://img.gameportal.example/dota/goods/34.jpg'),
(50, '治疗药膏', 4, 100, '', '', '', '在10秒内恢复[ct green]400[/ct]点生命值，受到英雄攻击时效果中断。', 'http://img.gameportal.example/dota/goods/50.jpg'),
(51, '净化药水', 4, 50, '', '', '7,8,9', '在30秒内恢复[ct green]100[/ct]点魔法值，受到攻击时效果中断。', 'http://img.gameportal.example/dota/goods/51.jpg'),
(52, '侦查守卫', 4, 150, '', '', '2,7', '放置一个隐形的守卫，提供[ct orange]1600[/ct]范围的视野，持续6分钟。', 'http://img.gameportal.example/dota/goods/52.jpg'),
(53, '回城卷轴', 4, 135, '', '', '1,2,3,4,5,6,7,8,9', '[ct red]3[/ct]秒后传送到己方的一座建筑。', 'http://img.gameportal.example/dota/goods/53.jpg');

INSERT INTO goodstags (tid, tag) VALUES
(1, '力量'), (2, '敏捷'), (3, '智力'), (4, '生命恢复'), (5, '法力恢复'), (6, '攻击力'),
(7, '攻击速度'), (8, '移动速度'), (9, '消耗'), (10, '属性'), (11, '普通'),
(12, '圣物关口'), (13, '远古兵器'), (14, '魅惑遗物'), (15, '支援法衣'), (16, '奇迹古树');

INSERT INTO goodsandtag (id, gid, tid) VALUES
(1, 10, 1), (2, 10, 11), (3, 11, 2), (4, 11, 11), (5, 12, 10), (6, 12, 11),
(7, 13, 8), (8, 13, 11), (9, 14, 6), (10, 15, 7), (11, 16, 4), (12, 17, 5),
(13, 30, 1), (14, 30, 10), (15, 31, 2), (16, 31, 10), (17, 32, 8), (18, 32, 6),
(19, 33, 8), (20, 33, 7), (21, 34, 4), (22, 34, 5), (23, 34, 6),
(24, 50, 9), (25, 51, 9), (26, 52, 9), (27, 53, 9),
(28, 10, 12), (29, 11, 12), (30, 12, 12), (31, 14, 13), (32, 13, 14), (33, 15, 14),
(34, 16, 15), (35, 17, 15), (36, 50, 16), (37, 51, 16), (38, 52, 16), (39, 53, 16);
