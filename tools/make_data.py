#!/usr/bin/env python3
"""Writes the maps and the random-event table into src/main/resources/.

Maps (read by Sprite2.load("map_wall_0N"), N = level 1..8):
  /map_wall_0N.bin  int size, startX, startY, doorColumn, doorRow (big-endian),
                    then size*size bytes, y by y and x by x: 1 wall, 0 floor.
                    Rows 0-2 and the last 3 columns are the back walls.
  /map_wall_0N.png  the walls in one flat colour (the rest transparent), 32*size x 16*size,
                    its top-left at the map's top-left corner.
Event table (read by GameData.init()): /event.bin, int rows, int cols, rows x cols writeUTF,
  columns described in GameData.java.
Also /head_guest.png, the visitors' portrait in the events (flat placeholder).
Python 3, standard library only.
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def png(path, w, h, pixel):
    """Writes an RGBA PNG; pixel(x, y) returns (r, g, b, a)."""
    raw = bytearray()
    for y in range(h):
        raw.append(0)
        for x in range(w):
            raw.extend(pixel(x, y))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)))
        f.write(chunk(b"IDAT", zlib.compress(bytes(raw), 9)))
        f.write(chunk(b"IEND", b""))


def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


# ---------------------------------------------------------------- maps
WALL = 3  # thickness of the wall bands
WALL_COLOURS = [(150, 120, 90), (220, 150, 170), (170, 90, 60), (110, 150, 100),
                (120, 140, 180), (170, 160, 140), (180, 130, 60), (90, 80, 150)]


def make_map(level):
    n = 14 if level < 2 else 18
    start_x, start_y = 1, n // 2 - 2          # staff spawn, near the door
    door_col, door_row = 0, n // 2            # entrance on the front-left edge
    wall = [[1 if (y < WALL or x >= n - WALL) else 0 for x in range(n)] for y in range(n)]
    name = "map_wall_0%d" % (level + 1)
    with open(os.path.join(OUT, name + ".bin"), "wb") as f:
        f.write(struct.pack(">5i", n, start_x, start_y, door_col, door_row))
        for y in range(n):
            f.write(bytes(wall[y]))
    colour = WALL_COLOURS[level] + (255,)
    clear = (0, 0, 0, 0)
    half = 8 * n

    def pixel(px, py):
        # tile (a, b) has its left corner at (16(a+b), 8(b-a)) from the map's left-middle point
        u = (px + 0.5) / 16.0
        v = (py + 0.5 - half) / 8.0
        a = int((u - v) // 2)
        b = int((u + v) // 2)
        if 0 <= a < n and 0 <= b < n and wall[b][a]:
            return colour
        return clear

    png(os.path.join(OUT, name + ".png"), 32 * n, 16 * n, pixel)


# ---------------------------------------------------------------- events
# Pictures: head_mishu = the assistant 小芬, head_guest = a visitor, 40 = the cleaner, 50 = the guard,
# "" = the player's own line (framed box).
M, G, P, CLEAN, COP = "head_mishu", "head_guest", "", "40", "50"


def pages(*items):
    return "#".join(pic + "|" + text for pic, text in items)


def opt(pgs, rewards, title):
    return (pgs, ",".join(str(r) for r in rewards), title)


def two(a, b):
    """An option of a timed event: two random outcomes."""
    return tuple(x + "@" + y for x, y in zip(a, b))


EVENTS = [
    # key, code, type, intro, picture, labels, options
    ("B0", "BPT", 0,
     pages((M, "老板,门口来了一位推销员,说有一批便宜的食材要卖."), (P, "哦?看看是什么货色.")),
     G, ["买下食材", "不需要"],
     [opt(pages((G, "谢谢老板!这批食材保证新鲜.")), (-2000, 0, 0, 20), "花费2000金币,各类食材+20"),
      opt(pages((G, "那我去别家看看吧.")), (0, 0, 0, 0), "推销员走了")]),
    ("B1", "BPT", 1,
     pages((M, "老板,听说今天有位美食评论家会来用餐."), (P, "一定要好好招待!")),
     G, ["免费招待", "正常收费"],
     [two(opt(pages((G, "菜的味道真不错,我会在报纸上推荐你们."), (M, "太好了,餐厅要出名了!")), (-500, 0, 40, 0), "人气+40"),
          opt(pages((G, "服务还行,味道一般吧.")), (-500, 0, 10, 0), "人气+10")),
      two(opt(pages((G, "物有所值,值得推荐.")), (1000, 0, 20, 0), "金币+1000,人气+20"),
          opt(pages((G, "价格有点贵,不太满意."), (P, "下次一定做得更好.")), (500, 0, -10, 0), "金币+500,人气-10"))]),
    ("B2", "BPT", 2,
     pages((M, "老板,电视台想来采访我们餐厅."),),
     M, ["接受采访", "没空"],
     [opt(pages((P, "欢迎大家来四季发餐厅!"), (M, "老板在电视上好帅啊!")), (0, 0, 50, 0), "人气+50"),
      opt(pages((M, "错过了一次宣传的好机会.")), (0, 0, 0, 0), "没有变化")]),
    ("B3", "BPT", 3,
     pages((M, "老板,有位大明星来吃饭,门口挤满了粉丝!"), (P, "这可怎么办?")),
     G, ["热情接待", "婉言谢绝", "保安维持秩序"],
     [opt(pages((G, "这家餐厅真不错,我会常来的!"), (M, "可是粉丝太多,弄坏了不少东西...")), (-1000, 0, 30, 0), "花费1000金币,人气+30"),
      opt(pages((G, "好吧,下次再来.")), (0, 0, -10, 0), "人气-10"),
      opt(pages((COP, "大家排好队,不要挤!"), (G, "秩序真好,我会推荐朋友来的.")), (0, 0, 50, 0), "人气+50")]),
    ("B4", "BPT", 4,
     pages((M, "老板,今天有位顾客过生日."),),
     G, ["送上蛋糕", "不理会"],
     [two(opt(pages((G, "太感动了,谢谢你们!")), (-300, 0, 20, 0), "花费300金币,人气+20"),
          opt(pages((G, "蛋糕不错,下次还来.")), (-300, 0, 10, 0), "花费300金币,人气+10")),
      two(opt(pages((G, "这家餐厅真没人情味.")), (0, 0, -10, 0), "人气-10"),
          opt(pages((G, "吃饱了,走吧.")), (0, 0, 0, 0), "没有变化"))]),
    ("B5", "BJS", 5,
     pages((M, "老板,卫生局的人来检查卫生了."),),
     G, ["欢迎检查", "改天再来"],
     [opt(pages((CLEAN, "地面我每天都擦得干干净净."), (G, "非常干净,给你们发个卫生标兵!")), (0, 0, 30, 0), "人气+30"),
      opt(pages((G, "心里有鬼吧?罚款!")), (-2000, 0, -10, 0), "罚款2000金币,人气-10")]),
    ("B6", "BPT", 6,
     pages((M, "老板,美食节邀请我们去摆摊."),),
     M, ["参加", "不参加"],
     [opt(pages((M, "我们的招牌菜大受欢迎!"), (P, "食材可用了不少.")), (-1000, 0, 40, -10), "花费1000金币,人气+40,各类食材-10"),
      opt(pages((M, "好吧,专心经营餐厅.")), (0, 0, 0, 0), "没有变化")]),
    ("B7", "BPT", 7,
     pages((M, "老板,有个朋友拉我们一起投资."), (P, "能赚钱吗?")),
     M, ["投资5000", "不投资"],
     [two(opt(pages((M, "投资成功,赚了一大笔!")), (5000, 0, 0, 0), "金币+5000"),
          opt(pages((M, "投资失败,钱都亏光了..."), (P, "唉,下次小心点.")), (-5000, 0, 0, 0), "金币-5000")),
      two(opt(pages((M, "稳妥为上.")), (0, 0, 0, 0), "没有变化"),
          opt(pages((M, "听说那个投资亏了,幸好没去.")), (0, 0, 0, 0), "没有变化"))]),
    ("B8", "BAS", 8,
     pages((G, "这条街归我们管,交保护费!"), (P, "这些地痞又来闹事了.")),
     G, ["给钱了事", "报警", "让保安赶走"],
     [opt(pages((G, "算你识相!")), (-3000, 0, 0, 0), "金币-3000"),
      opt(pages((M, "警察来了,可是吓跑了不少客人.")), (0, 0, -20, 0), "人气-20"),
      opt(pages((COP, "敢在这里闹事?走!"), (M, "保安好厉害!客人们都鼓掌了.")), (0, 0, 30, 0), "人气+30")]),
    ("B9", "BJS", 9,
     pages((M, "老板,厨房的下水道堵住了!"),),
     M, ["让保洁员疏通", "请人维修"],
     [opt(pages((CLEAN, "交给我吧,马上就好.")), (0, 0, 10, 0), "人气+10"),
      opt(pages((M, "维修工来了,花了不少钱.")), (-1500, 0, 0, 0), "金币-1500")]),
    ("B10", "BPT", 10,
     pages((M, "老板,听说下个月食材要涨价了."),),
     M, ["提前囤货", "等等再说"],
     [opt(pages((P, "多买点放在仓库里.")), (-3000, 0, 0, 30), "花费3000金币,各类食材+30"),
      opt(pages((M, "仓库里的食材放坏了一些...")), (0, 0, 0, -10), "各类食材-10")]),
    ("B11", "BPT", 11,
     pages((M, "老板,山区学校来信,希望大家帮帮穷困的学生."),),
     M, ["捐款5000", "捐款1000", "不捐"],
     [opt(pages((M, "老板真是大善人!大家都在夸我们.")), (-5000, 0, 50, 0), "金币-5000,人气+50"),
      opt(pages((M, "学生们会感谢您的.")), (-1000, 0, 10, 0), "金币-1000,人气+10"),
      opt(pages((M, "好吧,以后再说.")), (0, 0, -5, 0), "人气-5")]),
    ("B12", "BPT", 12,
     pages((G, "你们的菜让我吃坏了肚子!"), (P, "这不可能吧?")),
     G, ["赔偿", "据理力争"],
     [two(opt(pages((G, "这还差不多.")), (-1000, 0, 10, 0), "金币-1000,人气+10"),
          opt(pages((G, "哼,下次不来了.")), (-1000, 0, 0, 0), "金币-1000")),
      two(opt(pages((G, "原来是我自己吃多了,不好意思.")), (0, 0, 10, 0), "人气+10"),
          opt(pages((G, "我要去告诉所有人!")), (0, 0, -30, 0), "人气-30"))]),
    ("B13", "BAS", 13,
     pages((M, "老板,有小偷在收银台偷钱!"),),
     M, ["保安抓小偷", "算了吧"],
     [opt(pages((COP, "站住!别跑!"), (M, "小偷被抓住了,还拿回了钱.")), (2000, 0, 20, 0), "金币+2000,人气+20"),
      opt(pages((M, "收银台少了不少钱...")), (-2000, 0, 0, 0), "金币-2000")]),
    ("B14", "BJS", 14,
     pages((M, "老板,有客人打翻了汤,地上好滑."),),
     M, ["马上清理", "不管它"],
     [opt(pages((CLEAN, "我来打扫!")), (0, 0, 10, 0), "人气+10"),
      opt(pages((G, "地上好滑,差点摔倒!")), (0, 0, -20, 0), "人气-20")]),
    ("B15", "BPT", 15,
     pages((M, "老板,来了一个旅游团,想在这里吃饭."),),
     G, ["打折招待", "正常营业"],
     [two(opt(pages((G, "又便宜又好吃!")), (3000, 0, 30, -20), "金币+3000,人气+30,各类食材-20"),
          opt(pages((G, "还不错.")), (1000, 0, 20, -20), "金币+1000,人气+20,各类食材-20")),
      two(opt(pages((G, "好吃,不贵.")), (5000, 0, 0, -20), "金币+5000,各类食材-20"),
          opt(pages((G, "太贵了,我们走吧.")), (0, 0, -10, 0), "人气-10"))]),
    ("B16", "BPT", 16,
     pages((M, "老板,有位员工心情很差,工作都没精神了."),),
     M, ["加薪安抚", "置之不理"],
     [opt(pages((M, "员工心情好多了,干劲十足!")), (-1000, 0, 0, 0), "金币-1000"),
      opt(pages((M, "员工闷闷不乐,顾客都有意见了.")), (0, 0, -20, 0), "人气-20")]),
]


def make_events():
    rows = []
    for key, code, typ, intro, picture, labels, options in EVENTS:
        assert 1 <= len(options) == len(labels) <= 4
        row = [key, code, str(typ), intro, picture, "#".join(labels)]
        for k in range(4):
            row.extend(options[k] if k < len(options) else ("", "", ""))
        rows.append(row)
    assert [r[0] for r in rows] == ["B%d" % i for i in range(17)]
    with open(os.path.join(OUT, "event.bin"), "wb") as f:
        f.write(struct.pack(">ii", len(rows), len(rows[0])))
        for row in rows:
            for cell in row:
                f.write(utf(cell))


def main():
    os.makedirs(OUT, exist_ok=True)
    for level in range(8):
        make_map(level)
    make_events()
    png(os.path.join(OUT, "head_guest.png"), 64, 96, lambda x, y: (200, 170, 120, 255))


if __name__ == "__main__":
    main()
