#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources.

Run from anywhere: python3 tools/make_resources.py. Standard library only; the output is
the same on every run. Pictures are one flat colour each (no drawing, no text), each at least
as large as every region the code reads from it. Sprites are in the format Sprite.load reads,
data tables in the string-table format (int rows, int cols, rows x cols writeUTF), teach.bin in
the format GameCanvas.loadLevelData reads, sounds are one-note MIDI files.
The maps (map_wall_0N*) and the random-event table are written elsewhere, not here.
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def png(w, h, rgb):
    """An 8-bit RGB PNG of one flat colour."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    raw = (b'\0' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


# ---- plain pictures: name -> (width, height, colour) ----------------------------------------
PICTURES = {
    # IntroScreen (all 14 are needed): backdrop, the eight button frames, logos and the sound bar
    'bg': (240, 200, (40, 48, 64)), 'logo': (160, 80, (88, 108, 140)), 'b': (16, 16, (120, 118, 90)),
    'h_xin': (12, 12, (96, 96, 108)), 'r_xin': (12, 12, (170, 72, 84)), 'soundAsk': (320, 24, (62, 72, 96)),
    'logo1': (60, 36, (84, 110, 96)), 'logo2': (60, 36, (110, 84, 96)),
    'logo10': (60, 36, (70, 96, 130)), 'logo11': (60, 36, (96, 126, 160)), 'logo12': (60, 36, (70, 96, 130)),
    'logo20': (60, 36, (120, 110, 80)), 'logo21': (60, 36, (140, 128, 92)), 'logo22': (60, 36, (160, 146, 104)),
    # main menu, game menu and UI sheets (GameCanvas.loadResources)
    'mainmenubeijing': (320, 240, (34, 40, 56)),
    'mainmenuzi': (98, 182, (70, 90, 130)),        # 7 items x 26 px rows, 98 wide
    'last': (160, 100, (60, 60, 82)),
    'gamemenu': (192, 48, (80, 110, 150)),         # 24x24 icons: x up to i*24+24, two rows (selected/not)
    'menututishikuang': (82, 30, (200, 190, 150)),  # label box under black text
    'shicaibig': (22, 88, (150, 110, 80)),         # 4 food categories x 22 px
    'shicaismall': (16, 64, (150, 122, 92)),       # 4 food categories x 16 px
    'uizi': (80, 234, (110, 100, 150)),            # 9 titles x 26 px, 80 wide
    'anniubeijing': (10, 66, (60, 90, 140)),       # 3 button rows x 22 px, 8 + 2 px slices
    'allbutton': (46, 80, (90, 120, 160)),         # 5 buttons x 16 px, 46 wide
    'yanfatu': (16, 14, (130, 150, 90)), 'yanfatiao': (46, 14, (90, 140, 100)),
    'timetu': (16, 14, (180, 160, 90)), 'timenum': (96, 10, (230, 220, 180)),   # 12 glyphs x 8 px
    'timedi': (66, 16, (50, 60, 80)), 'renqitu': (16, 14, (190, 110, 120)),
    'renqitiao': (46, 14, (170, 90, 100)), 'qiandi': (93, 16, (50, 60, 80)),
    'qiantu': (14, 12, (200, 170, 60)), 'qianupnum': (88, 10, (230, 210, 120)),  # 11 glyphs x 8 px
    'lian': (48, 12, (220, 190, 140)),             # 4 faces x 12 px
    'talkkuangjian': (42, 31, (200, 180, 150)),
    'star': (10, 10, (220, 200, 90)), 'lock': (16, 16, (110, 110, 122)),
    'say_player': (8, 8, (60, 130, 160)), 'ui_on_of': (40, 20, (100, 140, 100)),
    # world map and its pointer (arrowFrames: x up to 34 + 20, 24 high; the arrow pair reads 10+11 x 10)
    'worldmap': (320, 240, (70, 100, 80)), 'arrow': (54, 24, (210, 90, 60)),
    # restaurant floors, drawn as the four quarters of the map picture (32N x 16N pixels):
    # N = 14 for levels 1-2 ("s" pictures), 18 after
    'sdilr': (224, 112, (120, 105, 85)), 'sdiud': (224, 112, (112, 98, 80)),
    'dilr': (288, 144, (120, 105, 85)), 'diud': (288, 144, (112, 98, 80)),
    'head_mishu': (64, 96, (150, 120, 140)),      # assistant portrait, drawn whole
    # staff pictures /<role><subtype>.png in the hire screen
    '00': (30, 40, (80, 110, 160)), '01': (30, 40, (170, 100, 130)), '10': (30, 40, (200, 200, 200)),
    '20': (30, 40, (110, 150, 110)), '30': (30, 40, (140, 100, 170)), '40': (30, 40, (130, 130, 80)),
    '50': (30, 40, (60, 70, 120)),
}
for i in range(1, 24):  # dish icons, 20x20, hues walked round the colour wheel
    PICTURES['cai_ico_s_%02d' % i] = (20, 20, (90 + (i * 53) % 120, 90 + (i * 97) % 120, 90 + (i * 31) % 120))


# ---- sprites ----------------------------------------------------------------------------------
def sprite(frames, anims):
    """frames: lists of (x, y, w, h) rectangles relative to the anchor; anims: lists of (frame, ticks).
    Every rectangle is cut from the one flat picture at (0, 0), so the PNG is as large as the largest.
    Returns the .bin bytes and the picture size."""
    sizes = sorted({(w, h) for f in frames for (_, _, w, h) in f})
    offs = [v for f in frames for (x, y, _, _) in f for v in (x, y)]
    wide = any(not -128 <= v <= 127 for v in offs)
    flags = 16 | 32 if wide else 0   # 16/32: piece offsets as shorts (only where bytes cannot hold them)
    out = struct.pack('>BH', flags, len(sizes))
    for w, h in sizes:
        out += struct.pack('>BBBB', 0, 0, w, h)
    out += struct.pack('>B', len(frames))
    for f in frames:
        out += struct.pack('>B', len(f))
        for x, y, w, h in f:
            out += struct.pack('>bb', sizes.index((w, h)), 0)
            out += struct.pack('>hh' if wide else '>bb', x, y)
        out += bytes(8)   # collision and view boxes: unused by the game
    out += struct.pack('>B', len(anims))
    for a in anims:
        out += struct.pack('>B', len(a)) + b''.join(struct.pack('<H', fr | ticks << 10) for fr, ticks in a)
    return out, max(w for w, _ in sizes), max(h for _, h in sizes)


def shift(rects, dx, dy):
    return [(x + dx, y + dy, w, h) for x, y, w, h in rects]


def person():
    """16 animations, each two frames bobbing by 1 px, centred above the feet (the anchor). Guest uses
    0 stand, 1 stand back (also the customer at the counter), 2 take an order, 7/8 walk, 9/10 carry a
    dish; the tables draw 3..6 seated; the loading screen walks with 13."""
    stand = [(-4, -31, 8, 8), (-7, -22, 14, 22)]
    sit = [(-4, -23, 8, 8), (-7, -14, 14, 14)]
    frames = [stand, shift(stand, 0, -1), sit, shift(sit, 0, -1)]
    anims = [[(2, 4), (3, 4)] if 3 <= a <= 6 else [(0, 4), (1, 4)] for a in range(16)]
    return sprite(frames, anims)


def span(poly, y):
    xs = []
    for (x1, y1), (x2, y2) in zip(poly, poly[1:] + poly[:1]):
        if y1 != y2 and min(y1, y2) <= y <= max(y1, y2):
            xs.append(x1 + (x2 - x1) * (y - y1) / (y2 - y1))
    return (min(xs), max(xs)) if xs else None


def furniture(vx, vy, rise, anims):
    """A block standing on a vx x vy footprint, cut in 4 px strips. The anchor is the footprint's
    left corner (orientation 2; orientation 3 mirrors it about the right corner, which matches the
    mirrored footprint); the footprint spans x 0..16(vx+vy), y -8vx..8vy; the block rises `rise` px."""
    foot = [(0, 0), (16 * vy, 8 * vy), (16 * (vx + vy), 8 * (vy - vx)), (16 * vx, -8 * vx)]   # L, B, R, T corners
    top, bottom, rects = -8 * vx - rise, 8 * vy, []
    for y0 in range(top, bottom, 4):
        h = min(4, bottom - y0)
        spans = [s for s in (span(foot, y0 + h / 2 + t) for t in range(rise + 1)) if s]
        x0, x1 = round(min(s[0] for s in spans)), round(max(s[1] for s in spans))
        rects.append((x0, y0, x1 - x0, h))
    return sprite([rects], [[(0, 0)]] * anims)


def arrows():
    """select_lr: animations 0 up, 1 down, 2 left, 3 right; 18x9 or 9x18 triangles whose top-left
    corner is the anchor, two frames stepping 1 px towards where they point."""
    up = [(8 - i, i, 2 * i + 2, 1) for i in range(9)]
    down = [(8 - i, 8 - i, 2 * i + 2, 1) for i in range(9)]
    left = [(j, 8 - j, 1, 2 * j + 2) for j in range(9)]
    right = [(8 - j, 8 - j, 1, 2 * j + 2) for j in range(9)]
    frames, anims = [], []
    for rects, (dx, dy) in ((up, (0, -1)), (down, (0, 1)), (left, (-1, 0)), (right, (1, 0))):
        frames += [rects, shift(rects, dx, dy)]
        anims.append([(len(frames) - 2, 4), (len(frames) - 1, 4)])
    return sprite(frames, anims)


def star():
    """star_act: animation 0, four squares growing round the anchor."""
    return sprite([[(-s // 2, -s // 2, s, s)] for s in (4, 8, 12, 16)], [[(i, 2) for i in range(4)]])


def fight():
    """dajia1: animation 0, a looping three-frame dust cloud above the anchor."""
    cloud = [(-20, -32, 40, 20), (-12, -42, 24, 38)]
    return sprite([cloud, shift(cloud, 2, -2), shift(cloud, -2, 1)], [[(0, 3), (1, 3), (2, 3)]])


FURNITURE = {   # Furniture.sizes, per type: variant -> (x, y) tiles
    0: [(4, 2), (4, 2), (6, 3), (6, 3), (8, 3)],
    1: [(3, 2), (3, 2), (5, 2), (5, 2), (7, 2)],
    2: [(1, 1), (4, 2), (7, 5)],
    3: [(2, 2), (3, 2)],
}
SEATS = {2: (4, 1), 4: (4, 2), 6: (4, 3)}   # Furniture.tableSizes by seat count
CUSHIONS = ['buzhi', 'putong', 'xishi', 'zhongshi', 'huangjin']   # Furniture.tableNames order
PEOPLE = {   # staff and the eight customers (Furniture.personNames)
    'waiter': (70, 100, 150), 'womanwaiter': (170, 100, 130), 'jiedai': (140, 100, 170),
    'cleaner': (130, 130, 80), 'cop': (60, 70, 120),
    'aunt': (180, 120, 90), 'boy': (90, 150, 170), 'girl': (210, 140, 160), 'oldman': (150, 150, 140),
    'oldwoman': (160, 130, 150), 'uncle': (120, 110, 90), 'yongman': (90, 130, 100), 'yongwoman': (190, 110, 100),
}


def kitchen_sprite(variant):
    """Furniture's constructor: a kitchen of variant v uses chufang_0(v+1), variants 0 and 1 swapped."""
    return 'chufang_0%d' % {1: 2, 2: 1}.get(variant + 1, variant + 1)


def sprites():
    out = {name: (person(), rgb) for name, rgb in PEOPLE.items()}
    for v, (vx, vy) in enumerate(FURNITURE[0]):   # kitchens: poses 0..3
        out[kitchen_sprite(v)] = (furniture(vx, vy, 20, 4), (150, 150, 160))
    for v, (vx, vy) in enumerate(FURNITURE[1]):   # counters: free / occupied
        out['yintai_0%d' % (v + 1)] = (furniture(vx, vy, 14, 2), (160, 120, 80))
    for v, (vx, vy) in enumerate(FURNITURE[2]):
        out['show0%d' % (v + 1)] = (furniture(vx, vy, 24, 1), (120, 150, 120))
    for v, (vx, vy) in enumerate(FURNITURE[3]):
        out['wc0%d' % (v + 1)] = (furniture(vx, vy, 20, 1), (140, 160, 180))
    for seats, (vx, vy) in SEATS.items():   # tables: chairState 0 free, 1 eating, 2 dirty
        for c, name in enumerate(CUSHIONS):
            out['%dpzhuoyi_%s' % (seats, name)] = (furniture(vx, vy, 10, 3), (150 + 8 * c, 110 + 6 * c, 70 + 5 * c))
    out['select_lr'] = (arrows(), (230, 200, 90))
    out['star_act'] = (star(), (240, 220, 120))
    out['dajia1'] = (fight(), (190, 180, 160))
    return out


# ---- data tables ---------------------------------------------------------------------------
def utf(s):
    b = s.encode('utf-8')   # equals Java's modified UTF-8 for BMP text without NUL
    assert '\0' not in s and all(ord(c) < 0x10000 for c in s)
    return struct.pack('>H', len(b)) + b


def table(rows):
    assert len({len(r) for r in rows}) == 1
    return struct.pack('>ii', len(rows), len(rows[0])) + b''.join(utf(str(v)) for r in rows for v in r)


# cai.bin: dishNo, name, ingredients (meat, vegetables, seafood, other), price, power (upgrade time),
# icon 1..23, upgrade cost. Row 0 is the tutorial's dish; not 4 rows (the list shows 4).
DISHES = [
    ('毛豆鸡丁', '1101', 30, 1, 1, 1000), ('番茄炒蛋', '0101', 20, 1, 2, 800),
    ('青椒肉丝', '1100', 28, 1, 3, 1000), ('麻婆豆腐', '1001', 25, 2, 4, 1200),
    ('红烧鱼块', '0011', 45, 2, 5, 2000), ('清炒虾仁', '0110', 55, 2, 6, 2500),
    ('宫保鸡丁', '1101', 38, 2, 7, 1800), ('蒜蓉青菜', '0200', 18, 1, 8, 600),
]
CAI = [(i,) + d for i, d in enumerate(DISHES)]

# ren.bin: id, name, role (0 waiter 1 chef 2 cashier 3 receptionist 4 cleaner 5 guard), ability
# (hireCost), wage, code: the levels listed from-to ("07": all) + subtype (waiters: 0 waiter, 1 womanwaiter).
# Not 3 rows (the list shows 3).
REN = [
    (1, '小王', 0, 200, 100, '070'), (2, '小丽', 0, 180, 90, '071'), (3, '老张', 1, 150, 120, '070'),
    (4, '小陈', 2, 120, 80, '070'), (5, '小美', 3, 100, 80, '070'), (6, '刘阿姨', 4, 80, 60, '070'),
    (7, '老李', 5, 100, 90, '070'), (8, '大刘', 1, 250, 150, '070'),
    # a second candidate for each role limited to one (Staff.roleLimits), so that the limit can show
    (9, '小芳', 3, 130, 90, '070'), (10, '王阿姨', 4, 90, 70, '070'), (11, '老赵', 5, 120, 100, '170'),   # 老赵 from the second restaurant on
]

# jia.bin: number, label, price, level range, sprite file, "type variant seats".
TABLE_NAMES = {'buzhi': '布艺', 'putong': '普通', 'xishi': '西式', 'zhongshi': '中式', 'huangjin': '黄金'}
TABLE_PRICE = {'putong': 1000, 'buzhi': 1400, 'zhongshi': 2000, 'xishi': 2600, 'huangjin': 4000}
JIA = []
for name in ['putong', 'buzhi', 'zhongshi', 'xishi', 'huangjin']:
    for seats in (2, 4, 6):
        JIA.append(('%s%d人桌' % (TABLE_NAMES[name], seats), TABLE_PRICE[name] * (seats + 2) // 4,
                    '%dpzhuoyi_%s' % (seats, name), '5%d%d' % (CUSHIONS.index(name), seats)))
for v, (label, price) in enumerate([('小厨房', 3000), ('标准厨房', 3500), ('中厨房', 6000), ('大厨房', 7000), ('豪华厨房', 10000)]):
    JIA.append((label, price, kitchen_sprite(v), '0%d0' % v))
for v, (label, price) in enumerate([('收银台', 2000), ('木收银台', 2500), ('长收银台', 4000), ('吧台', 5000), ('豪华吧台', 8000)]):
    JIA.append((label, price, 'yintai_0%d' % (v + 1), '1%d0' % v))
for v, (label, price) in enumerate([('盆栽', 500), ('屏风', 1500), ('表演台', 5000)]):
    JIA.append((label, price, 'show0%d' % (v + 1), '2%d0' % v))
for v, (label, price) in enumerate([('洗手间', 2000), ('大洗手间', 4000)]):
    JIA.append((label, price, 'wc0%d' % (v + 1), '3%d0' % v))
JIA = [(i + 1, label, price, '07', sprite_name + '.png', code) for i, (label, price, sprite_name, code) in enumerate(JIA)]

# teach.bin (GameCanvas.loadLevelData), map 8 = 18x18 tiles (walls: rows 0-2 and columns 15-17; staff start
# (1, 7), door (0, 9)): furniture x in [1, 15-w], y in [4, 17-h]; a table also blocks the rows above and below it. Chefs (role 1) and cashiers (role 2) have no place:
# they are put at the kitchen and the counter.
TEACH_FURNITURE = [   # type, variant, seats, x, y, orientation
    (0, 0, 0, 1, 4, 2),    # small kitchen (chufang_02), 4x2 at x 1..4, y 4..5; serves from row 6
    (1, 0, 0, 10, 4, 2),   # counter (yintai_01), 3x2 at x 10..12, y 4..5; serves from row 6
    (5, 1, 4, 4, 10, 0),   # plain 4-seat table, 4x2 at x 4..7, y 10..11 (blocks rows 9..12)
    (5, 1, 2, 10, 10, 0),  # plain 2-seat table, 4x1 at x 10..13, y 10 (blocks rows 9..11)
]
TEACH_ACTORS = [   # kind, subtype, x, y, orientation, staff id, mood
    (0, 0, 6, 7, 2, 1, 80),     # waiter 小王
    (0, 1, 9, 7, 3, 2, 80),     # waitress 小丽
    (3, 0, 2, 7, 2, 5, 80),    # receptionist 小美, where hiring puts one (start + (1, 0))
]
TEACH_WORKERS = [(1, 0, 3, 80), (2, 0, 4, 80)]   # kind, subtype, staff id, mood: chef 老张, cashier 小陈


def teach():
    out = b''
    for rows in (TEACH_FURNITURE, TEACH_ACTORS, TEACH_WORKERS):
        out += struct.pack('>i', len(rows)) + b''.join(struct.pack('>%di' % len(r), *r) for r in rows)
    return out


def midi(note):
    """A one-track MIDI file playing a single short note."""
    track = bytes([0, 0xC0, 0, 0, 0x90, note, 64, 0x60, 0x80, note, 64, 0, 0xFF, 0x2F, 0])
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, (w, h, rgb) in PICTURES.items():
        write(name + '.png', png(w, h, rgb))
    for name, ((data, w, h), rgb) in sprites().items():
        write(name + '.bin', data)
        write(name + '.png', png(w, h, rgb))
    assert len(CAI) != 4 and len(REN) != 3
    write('cai.bin', table(CAI))
    write('ren.bin', table(REN))
    write('jia.bin', table(JIA))
    write('teach.bin', teach())
    for i, note in enumerate((60, 64, 67, 72)):
        write('sound%d.mid' % i, midi(note))


if __name__ == '__main__':
    main()
