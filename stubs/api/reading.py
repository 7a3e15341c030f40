# Stand-in for the app's server (which can't be had here), written from the app's callers: the reading part.
"""Comic detail (static and realtime), chapter lists and chapter pages, the reader's ads and recommendations,
page comments (tucao), comic update reminders, seal pictures and share calls.

Chapters of the data set: type 0 free, 1 VIP, 2 paid. The app's static chapter types are 0 normal, 2 subscribe
(paid), 3 VIP (ComicStaticChapter). Nothing is ever bought here, so a paid or VIP chapter is viewable by nobody:
its realtime entry says is_view 0 and buyed 0, and its page list is empty.
"""
import base64
import io
import os
import re
import zipfile

from server import IMAGES, Refuse, Raw, load, catalog, comic, author, category, now, page, user_by_id

APP_CHAPTER_TYPE = {0: 0, 1: 3, 2: 2}
HEX = {"red": "e53935", "orange": "fb8c00", "yellow": "fdd835", "green": "43a047", "teal": "00897b",
       "blue": "1e88e5", "purple": "8e24aa", "pink": "d81b60", "brown": "6d4c41", "gray": "757575"}
PAGE_W, PAGE_H = 720, 1040


def state():
    return load("reading")


def comic_type(c):
    """ComicStatic.is_vip: 0 normal, 1/2 subscribe (paid chapters), 3/4 VIP."""
    if c.get("vip"):
        return 3
    return 1 if any(ch["type"] == 2 for ch in c["chapters"]) else 0


def series_status(c):
    return "1" if c.get("status") == "完结" else "0"


def free(ch):
    return ch["type"] == 0


def find_chapter(chapter_id):
    for c in catalog()["comics"]:
        for i, ch in enumerate(c["chapters"]):
            if str(ch["id"]) == str(chapter_id):
                return c, i, ch
    raise Refuse(-1, "章节不存在")


def author_of(req, c):
    a = author(c["author_id"]) or {}
    return {"id": str(a.get("id", "")), "name": a.get("name", ""), "avatar": req.image("icon-" + a.get("color", "gray"))}


def static_comic(req, c):
    cover = req.image("cover-" + c["color"])
    return {
        "comic_id": c["id"], "name": c["name"], "cover": cover, "wideCover": req.image("wide-" + c["color"]),
        "wideColor": HEX.get(c["color"], "757575"), "description": c["description"],
        "short_description": c["description"][:16], "author": author_of(req, c), "is_vip": comic_type(c),
        "status": 2, "type": "0", "accredit": 0, "series_status": series_status(c),
        "last_update_time": c["updated"], "cate_id": str(c["categories"][0]) if c["categories"] else "",
        "theme_ids": [(category(i) or {}).get("name", "") for i in c["categories"]], "tagList": list(c["tags"]),
        "classifyTags": [{"name": (category(i) or {}).get("name", ""), "argName": "theme", "argVal": i}
                         for i in c["categories"]],
        "thread_id": str(c["id"]),
        "share": {"title": c["name"], "content": c["description"], "cover": cover,
                  "url": "%s/comic/%s" % (req.base(), c["id"])},
    }


def static_chapter(req, c, i, ch):
    return {
        "chapter_id": str(ch["id"]), "name": "%s %s" % (ch["name"], ch["title"]), "index": str(i + 1),
        "imageTotal": ch["pages"], "type": APP_CHAPTER_TYPE[ch["type"]], "is_new": 0,
        "publish_time": ch["published"], "passTime": ch["published"], "release_time": str(ch["published"]),
        "size": ch["pages"] * 20000, "zip_high_webp": ch["pages"] * 20000,
        "smallPlaceCover": req.image("cover-" + ch["colors"][0]),
        "has_locked_image": False, "locked_image_count": 0,
    }


def detail_static(req):
    c = comic(req.get("comicid"))
    return {
        "comic": static_comic(req, c),
        "chapter_list": [static_chapter(req, c, i, ch) for i, ch in enumerate(c["chapters"])],
    }


def realtime_chapter(ch):
    viewable = free(ch)
    return {"chapter_id": ch["id"], "is_view": 1 if viewable else 0, "is_free": 1 if viewable else 0,
            "buyed": 0, "read_state": 0, "is_download": 1 if viewable else 0}


def reading_tickets(user, c):
    """The user's unused reading tickets (account.json vouchers) that open this comic: its own or any comic's (0)."""
    return sum(v["voucher_num"] for v in load("account")["vouchers"] if v["user_id"] == user["id"] and
               v["coupon_type"] == "read_voucher" and v["status"] == 0 and v["comic_id"] in (0, c["id"]))


def detail_realtime(req):
    c = comic(req.get("comicid"))
    tucaos = sum(len(v) for k, v in state()["tucao"].items() if int(k) // 10000 == c["id"])
    return {
        "comic": {"comic_id": str(c["id"]), "total_click": c["clicks"], "favorite_total": c["favorites"],
                  "monthly_ticket": c["monthly_ticket"], "total_ticket": c["monthly_ticket"],
                  "is_free": 0 if comic_type(c) else 1, "is_auto_buy": 0, "is_vip_free": False,
                  "total_tucao": tucaos, "gift_total": 0, "vip_voucher_count": reading_tickets(req.user, c) if req.user else 0,
                  "is_open_update_remind":
                      req.user is not None and c["id"] in reminds_of(req.user)},
        "chapter_list": [realtime_chapter(ch) for ch in c["chapters"]],
    }


# ---- chapters and their pages ----

def image_id(ch, n):
    """Page n (0-based) of the chapter: ids are unique over the data set."""
    return ch["id"] * 100 + n + 1


def page_of(image):
    """(comic, chapter, page index) of an image id, or a refusal."""
    c, i, ch = find_chapter(int(image) // 100)
    n = int(image) % 100 - 1
    if not 0 <= n < ch["pages"]:
        raise Refuse(-1, "图片不存在")
    return c, ch, n


def page_image(req, ch, n):
    url = req.image("page-" + ch["colors"][n % len(ch["colors"])])
    return {"image_id": str(image_id(ch, n)), "width": PAGE_W, "height": PAGE_H, "img05": url, "img50": url,
            "location": url, "webp": "0", "total_tucao": len(state()["tucao"].get(str(image_id(ch, n)), []))}


def chapter_info(req, ch):
    """ChapterInfo of a free chapter; a chapter nobody has bought is refused as the reader checks
    (-21001 VIP, -21002 not bought: ChapterPreloadTask)."""
    if ch["type"] == 1:
        raise Refuse(-21001, "VIP章节，开通VIP后阅读")
    if ch["type"] == 2:
        raise Refuse(-21002, "章节未购买")
    return {"chapter_id": ch["id"], "type": APP_CHAPTER_TYPE[ch["type"]],
            "image_list": [page_image(req, ch, n) for n in range(ch["pages"])],
            "zip_file_high": "%s/android/phone/comic/chapterZip?chapter_id=%s" % (req.base(), ch["id"])}


def chapter_zip(req):
    """The chapter's pages as the downloader unpacks them: one zip entry per page, named by its image id
    (ComicChapterTask, ComicCache.getImageUri). Ranges are answered as the block downloader asks
    (RangeDownloadTask: "bytes=first-last" or "bytes=first-", an exact Content-Length)."""
    c, i, ch = find_chapter(req.get("chapter_id"))
    chapter_info(req, ch)  # a chapter nobody bought has no pages to download
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_STORED) as z:
        for n in range(ch["pages"]):
            with open(os.path.join(IMAGES, "page-%s.png" % ch["colors"][n % len(ch["colors"])]), "rb") as f:
                z.writestr(zipfile.ZipInfo(str(image_id(ch, n)), (2020, 1, 1, 0, 0, 0)), f.read())
    body = buf.getvalue()
    m = re.match(r"bytes=(\d+)-(\d*)$", req.handler.headers.get("Range") or "")
    if not m:
        return Raw(body, "application/zip")
    first = int(m.group(1))
    last = int(m.group(2)) if m.group(2) else len(body) - 1
    return Raw(body[first:last + 1], "application/zip", 206)


def chapter_new(req):
    c, i, ch = find_chapter(req.get("chapter_id"))
    return chapter_info(req, ch)


def chapter_list(req):
    c = comic(req.get("comicid"))
    return [chapter_info(req, ch) for ch in c["chapters"] if free(ch)]


def guess_like(req):
    """Other comics sharing the most categories with the one asked about (all comics by clicks without one);
    type 1 (the reader's last page, ChapterListTask) reads the bare list, the others {"comics": [...]}."""
    asked = req.get("comic_id")
    cats = set(comic(asked)["categories"]) if asked else set()
    others = [o for o in catalog()["comics"] if str(o["id"]) != str(asked)]
    others.sort(key=lambda o: (-len(cats & set(o["categories"])), -o["clicks"]))
    items = [{
        "comic_id": str(o["id"]), "name": o["name"], "cover": req.image("cover-" + o["color"]),
        "description": o["description"], "short_description": o["description"][:16],
        "series_status": series_status(o), "cate_id": str(o["categories"][0]), "author_name": (author(o["author_id"]) or {}).get("name", ""),
        "chapter_count": str(len(o["chapters"])), "last_update_time": str(o["updated"]),
        "theme_ids": ",".join((category(i) or {}).get("name", "") for i in o["categories"])} for o in others[:6]]
    return items if req.int("type") == 1 else {"comics": items}


# ---- page comments (tucao): kept per image id, newest last ----

def tucao_entity(t):
    return {"id": t["id"], "userId": t["user_id"], "content": t["content"], "X": t["x"], "Y": t["y"],
            "width": t["w"], "height": t["h"], "fontColor": t["color"], "bgColor": t["back"],
            "createTime": t["time"]}


def tucao_get(req):
    c, ch, n = page_of(req.get("image_id"))
    items = state()["tucao"].get(str(image_id(ch, n)), [])
    chunk, _ = page(items, req, size=200, size_param="page_size")
    return [tucao_entity(t) for t in chunk]


def number(req, name):
    try:
        return float(req.get(name, "0"))
    except ValueError:
        return 0.0


def tucao_add(req):
    user = req.need_user()
    c, ch, n = page_of(req.get("image_id"))
    if str(c["id"]) != str(req.get("comic_id", c["id"])):
        raise Refuse(-1, "图片不属于该漫画")
    content = req.get("content").strip()
    if not content:
        raise Refuse(-5001, "吐槽内容不能为空")
    data = state()
    data["next_tucao"] = data.get("next_tucao", 0) + 1
    items = data["tucao"].setdefault(str(image_id(ch, n)), [])
    items.append({"id": data["next_tucao"], "user_id": user["id"], "content": content, "x": number(req, "x"),
                  "y": number(req, "y"), "w": number(req, "w"), "h": number(req, "h"), "color": req.int("color"),
                  "back": req.int("back"), "time": now(), "praise": 0})
    return {"tucao_id": str(data["next_tucao"]), "tucao_total": str(len(items))}


def tucao_praise(req):
    for t in state()["tucao"].get(str(req.get("image_id")), []):
        if str(t["id"]) == str(req.get("tucao_id")):
            t["praise"] += 1
            return {"tucao_id": str(t["id"]), "praise_total": t["praise"]}
    raise Refuse(-1, "吐槽不存在")


# ---- update reminders (comicRemind/*) ----

def reminds_of(user):
    return state()["reminds"].setdefault(str(user["id"]), [])


def remind_add(req):
    c = comic(req.get("comic_id"))
    reminds = reminds_of(req.need_user())
    if c["id"] not in reminds:
        reminds.append(c["id"])
    return {"comic_id": c["id"]}


def remind_del(req):
    c = comic(req.get("comic_id"))
    reminds = reminds_of(req.need_user())
    if c["id"] in reminds:
        reminds.remove(c["id"])
    return {"comic_id": c["id"]}


def remind_list(req):
    """ComicNoticeReturnData: the user's reminded comics, newest first, a page at a time."""
    items = [comic(i) for i in reversed(reminds_of(req.need_user()))]
    chunk, more = page(items, req)
    return {"page": req.int("page", 1), "hasMore": more, "comicList": [
        {"comic_id": c["id"], "name": c["name"], "description": c["description"],
         "cover": req.image("cover-" + c["color"]), "series_status": int(series_status(c))} for c in chunk]}


# ---- seal pictures: no chapter of the data set has any; buying one answers unpaid ----

def seal_comics(req):
    req.need_user()
    return {"page": req.int("page", 1), "hasMore": False, "comicList": []}


def seal_detail(req):
    comic(req.get("comicId"))
    return {"page": req.int("page", 1), "hasMore": False, "imageList": []}


def buy_locked_image(req):
    req.need_user()
    raise Refuse(-1, "妖气币余额不足，封印图购买失败")


# ---- shares: the share SDKs never report a share here, and sharing unlocks no VIP chapter ----

def share_check(req):
    """VipShareResult: status 2, no share chances (the reader then offers the unpaid pay page)."""
    req.need_user()
    return {"status": 2}


def share_call(req):
    req.need_user()
    raise Refuse(-1, "今日分享次数已用完")


def online_share(req):
    """OnLineShareRD: counts a finished share of the comic."""
    c = comic(req.get("comicId"))
    shares = state().setdefault("shares", {})
    shares[str(c["id"])] = shares.get(str(c["id"]), 0) + 1
    return {"newShareCount": shares[str(c["id"])]}


def share_report(req):
    """The page a user shared (base64 "data"), kept for the run."""
    state().setdefault("shared_pages", []).append(req.get("data"))
    return {}


def share_image(req):
    """ShareImageQR: a picture joined below a screenshot, as a data URI. The stand-in has no QR encoder:
    it answers the comic's icon."""
    c = comic(req.get("comicid"))
    with open(os.path.join(IMAGES, "icon-%s.png" % c["color"]), "rb") as f:
        return {"image": "data:image/png;base64," + base64.b64encode(f.read()).decode("ascii")}


def chapter_ad(req):
    """No chapter ad: the data set serves none to the reader's chapter pages."""
    comic(req.get("comic_id"))
    return None


ROUTES = {
    "comic/detail_static": detail_static,
    "comic/detail_realtime": detail_realtime,
    "comic/chapterNew": chapter_new,
    "comic/chapter": chapter_new,
    "comic/chapterlist": chapter_list,
    "comic/chapterZip": chapter_zip,
    "comic/guessLike": guess_like,
    "tucao/get": tucao_get,
    "tucao/add": tucao_add,
    "tucao/sendPraise": tucao_praise,
    "comicRemind/comicRemindAdd": remind_add,
    "comicRemind/comicRemindDel": remind_del,
    "comicRemind/getComicRemindList": remind_list,
    "comic/sealImage": seal_comics,
    "comic/sealImageDetail": seal_detail,
    "comic/buyLockedImage": buy_locked_image,
    "share/check": share_check,
    "share/call": share_call,
    "share/report": share_report,
    "share/shareimg": share_image,
    "comic/onLineShare": online_share,
    "comic/comicad": chapter_ad,
}
