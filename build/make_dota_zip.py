#!/usr/bin/env python3
"""Builds a dota.zip: dota.db made with sqlite3 from the given SQL files (run in order), plus a plain
placeholder icon heroicon/<hid>.png for each heroinfo row and goodsimg/<gid>.png for each goodsinfo row.
YoYoDotaApplication unzips it into <dataDir>/databases/. The output is the same bytes on every run with
the same SQL (fixed entry order, times and modes; sqlite's own header records its library version).

  python3 build/make_dota_zip.py src/main/assets/dota.zip src/main/db/dota.sql
  python3 build/make_dota_zip.py stubs/server/data/update/dota.zip src/main/db/dota.sql stubs/server/data/update/update.sql
"""
import os, sqlite3, struct, sys, tempfile, zipfile, zlib

HERO_COLOURS = {1: (0xc0, 0x39, 0x2b), 2: (0x27, 0xae, 0x60), 3: (0x29, 0x80, 0xb9)}   # str, agi, int
GOODS_COLOURS = {1: (0x7f, 0x8c, 0x8d), 2: (0xd4, 0xa0, 0x17), 4: (0x8e, 0x44, 0xad)}  # base, composite, consumable
ICON_SIZE = 48
TIME = (2014, 7, 1, 0, 0, 0)


def png(rgb, w=ICON_SIZE, h=ICON_SIZE):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def build_db(sql_files):
    fd, path = tempfile.mkstemp(suffix='.db')
    os.close(fd)
    os.remove(path)
    try:
        con = sqlite3.connect(path)
        for f in sql_files:
            with open(f, encoding='utf-8') as s:
                con.executescript(s.read())
        con.commit()
        con.execute('VACUUM')
        heroes = con.execute('SELECT hid, herotype FROM heroinfo ORDER BY hid').fetchall()
        goods = con.execute('SELECT gid, goodstype FROM goodsinfo ORDER BY gid').fetchall()
        con.close()
        with open(path, 'rb') as d:
            return d.read(), heroes, goods
    finally:
        if os.path.exists(path):
            os.remove(path)


def add(z, name, data):
    info = zipfile.ZipInfo(name, TIME)
    info.create_system = 3
    info.external_attr = ((0o40755 if name.endswith('/') else 0o100644) << 16) | (0x10 if name.endswith('/') else 0)
    info.compress_type = zipfile.ZIP_STORED if name.endswith('/') else zipfile.ZIP_DEFLATED
    z.writestr(info, data)


def main(out, sql_files):
    db, heroes, goods = build_db(sql_files)
    os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
    with zipfile.ZipFile(out, 'w') as z:
        add(z, 'dota.db', db)
        add(z, 'goodsimg/', b'')
        for gid, kind in goods:
            add(z, 'goodsimg/%d.png' % gid, png(GOODS_COLOURS.get(kind, (0x55, 0x55, 0x55))))
        add(z, 'heroicon/', b'')
        for hid, kind in heroes:
            add(z, 'heroicon/%d.png' % hid, png(HERO_COLOURS.get(kind, (0x55, 0x55, 0x55))))
    print('%s: dota.db %d bytes, %d hero icons, %d goods icons' % (out, len(db), len(heroes), len(goods)))


if __name__ == '__main__':
    if len(sys.argv) < 3:
        sys.exit(__doc__)
    main(sys.argv[1], sys.argv[2:])
