#!/usr/bin/env python3
# Builds src/main/assets/wecare.db, the prebuilt database DatabaseHelper copies on first run.
# DB_VERSION's version must equal the manifest meta-data com.oblanor.db.version.
# wecare_area: level 1 province, 2 city, 3 district; father is the parent's areaID (6-digit adcode,
# the same codes AMap returns as adCode); pinyin is lower-case, without the 省/市/区 suffix.
import os, sqlite3

VERSION = '1'
AREAS = [  # (province, city, [districts]) each as (areaID, area, pinyin)
    (('110000', '北京市', 'beijing'), ('110100', '北京市', 'beijing'),
     [('110101', '东城区', 'dongcheng'), ('110102', '西城区', 'xicheng'), ('110105', '朝阳区', 'chaoyang'), ('110108', '海淀区', 'haidian')]),
    (('310000', '上海市', 'shanghai'), ('310100', '上海市', 'shanghai'),
     [('310101', '黄浦区', 'huangpu'), ('310104', '徐汇区', 'xuhui'), ('310115', '浦东新区', 'pudongxin')]),
    (('440000', '广东省', 'guangdong'), ('440100', '广州市', 'guangzhou'),
     [('440103', '荔湾区', 'liwan'), ('440104', '越秀区', 'yuexiu'), ('440106', '天河区', 'tianhe')]),
    (('440000', '广东省', 'guangdong'), ('440300', '深圳市', 'shenzhen'),
     [('440303', '罗湖区', 'luohu'), ('440304', '福田区', 'futian'), ('440305', '南山区', 'nanshan')]),
    (('420000', '湖北省', 'hubei'), ('420100', '武汉市', 'wuhan'),
     [('420102', '江岸区', 'jiangan'), ('420103', '江汉区', 'jianghan'), ('420106', '武昌区', 'wuchang')]),
    (('120000', '天津市', 'tianjin'), ('120100', '天津市', 'tianjin'),
     [('120101', '和平区', 'heping'), ('120102', '河东区', 'hedong'), ('120103', '河西区', 'hexi')]),
    (('610000', '陕西省', 'shaanxi'), ('610100', '西安市', 'xian'),
     [('610102', '新城区', 'xincheng'), ('610103', '碑林区', 'beilin'), ('610104', '莲湖区', 'lianhu')]),
    (('320000', '江苏省', 'jiangsu'), ('320100', '南京市', 'nanjing'),
     [('320102', '玄武区', 'xuanwu'), ('320104', '秦淮区', 'qinhuai'), ('320105', '建邺区', 'jianye')]),
    (('330000', '浙江省', 'zhejiang'), ('330100', '杭州市', 'hangzhou'),
     [('330102', '上城区', 'shangcheng'), ('330105', '拱墅区', 'gongshu'), ('330106', '西湖区', 'xihu')]),
    (('510000', '四川省', 'sichuan'), ('510100', '成都市', 'chengdu'),
     [('510104', '锦江区', 'jinjiang'), ('510105', '青羊区', 'qingyang'), ('510107', '武侯区', 'wuhou')]),
    (('500000', '重庆市', 'chongqing'), ('500100', '重庆市', 'chongqing'),
     [('500103', '渝中区', 'yuzhong'), ('500106', '沙坪坝区', 'shapingba'), ('500112', '渝北区', 'yubei')]),
]

path = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets', 'wecare.db')
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.executescript('''
CREATE TABLE DB_VERSION (id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT);
CREATE TABLE wecare_area (id INTEGER PRIMARY KEY AUTOINCREMENT, areaID TEXT, area TEXT, father TEXT, level INTEGER, pinyin TEXT);
CREATE TABLE recent_search (id INTEGER PRIMARY KEY AUTOINCREMENT, geoLng TEXT, geoLat TEXT, cityCode TEXT, cityName TEXT,
    title TEXT, address TEXT, adCode TEXT, adName TEXT, date INTEGER);
''')
db.execute('INSERT INTO DB_VERSION (version) VALUES (?)', (VERSION,))
rows, seen = [], set()
for province, city, districts in AREAS:
    for (code, name, py), father, level in [(province, '0', 1), (city, province[0], 2)] + [(d, city[0], 3) for d in districts]:
        if code not in seen:
            seen.add(code)
            rows.append((code, name, father, level, py))
db.executemany('INSERT INTO wecare_area (areaID, area, father, level, pinyin) VALUES (?, ?, ?, ?, ?)', rows)
db.commit()
db.close()
