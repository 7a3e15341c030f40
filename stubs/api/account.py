# Stand-in for the app's server (which can't be had here), account part, written from the app's callers.
"""Login, registration, passwords, devices, account closing; favourites, book lists, read records; messages,
coupons, coin logs, profile, push settings, delivery addresses, skins.

Users come from data/users.json (registrations are added to that list for the run). data/account.json holds the
seeds: skins, messages, vouchers, redeem codes, coin and read-voucher logs, favourites, reading modes. What each
user writes (favourites, book lists, read records, push settings, devices) is kept per user id for the run.
Verification codes are "sent" by printing them on the server's log ("sms to <phone>: <code>").
"""
import base64
import hashlib
import json
import os
import random
import shutil
import struct
import subprocess
import tempfile
import time
import zlib

from server import Refuse, Raw, load, catalog, comic, author, category, users, user_by_id, start_session, end_session, \
    page, now
from reading import HEX

MSG_WRONG_LOGIN = "账号或密码错误"

_codes = {}       # phone number or e-mail -> the last code sent to it
_passports = {}   # passport key from passport/sesionkey -> user id (for passport/reset)
_captchas = {}    # android_id -> the digits of the last picture code
_state = {}       # user id -> what the user wrote


def data():
    return load("account")


def state(u):
    s = _state.get(u["id"])
    if s is None:
        seeded = data()["favorites"].get(str(u["id"]), {})
        s = _state[u["id"]] = {"favorites": {int(c): t for c, t in seeded.items()}, "groups": [], "reads": {}, "devices": [],
                               "push": {"status": 0, "comic_update_push": 0, "comic_recommend_push": 0,
                                        "comment_push": 0, "praise_push": 0}, "addresses": []}
    return s


def decode(text):
    """A Base64 parameter as the app sends it (Base64.DEFAULT may end in a line break)."""
    try:
        return base64.b64decode((text or "").strip() + "===").decode("utf-8")
    except (ValueError, UnicodeDecodeError):
        return ""


def find_user(account):
    for u in users():
        if account and account in (u["username"], u.get("mobile"), u.get("email")):
            return u
    return None


def day(ts):
    return time.strftime("%Y-%m-%d", time.localtime(ts))


# ---- verification codes ----

def send_code(to):
    code = "%06d" % random.randint(0, 999999)
    _codes[to] = code
    print("sms to %s: %s" % (to, code), flush=True)
    return code


def check_code(to, code, wrong=-1305):
    if not code or _codes.get(to) != code.strip():
        raise Refuse(wrong, "验证码错误")
    del _codes[to]


def valid_mobile(mobile):
    return len(mobile) == 11 and mobile.isdigit()


# ---- login, session, registration ----

def user_entity(req, u):
    """The user as com.u17.models.UserEntity reads it (Gson field names)."""
    return {
        "user_id": u["id"], "username": u["username"], "nickname": u["nickname"],
        "face": req.image("icon-" + u.get("color", "gray")), "email": u.get("email", ""),
        "mobile": u.get("mobile", ""), "gender": {1: "男", 2: "女"}.get(u.get("sex"), ""),
        "birthday": u.get("birthday", ""), "sex_type": u.get("sex", 0),
        "short_description": u.get("description", ""), "site": "u17", "coin": u.get("coin", 0),
        "ticket": u.get("ticket", 0), "reading_ticket": u.get("reading_ticket", 0), "score": u.get("score", 0),
        "level": u.get("level", 1), "bound_email": 1 if u.get("email") else 0, "nickname_edit": True,
        "group_user": 1 if u.get("vip") else 0, "group_author": 1 if u.get("is_author") else 0,
        "is_author": 1 if u.get("is_author") else 0, "master_device": 1, "fav_red": True,
        "voucher": {"whetherReceive": 0, "voucherDay": 0},
    }


def last_read(u):
    reads = state(u)["reads"]
    if not reads:
        return None
    comic_id, chapters = max(reads.items(), key=lambda kv: max(kv[1].values()))
    c = comic(comic_id)
    chapter_id = max(chapters, key=chapters.get)
    chapter = next(ch for ch in c["chapters"] if ch["id"] == chapter_id)
    return {"comicId": c["id"], "chapterId": chapter_id, "comicName": c["name"], "chapterName": chapter["name"]}


def logged_in(req, u, key=None):
    """What member/login and member/autologin return (com.u17.models.UserReturnData)."""
    if key is None:
        key = start_session(u)
        devices = state(u)["devices"]
        device_id = req.get("android_id") or "unknown"
        device = next((d for d in devices if d["device_id"] == device_id), None)
        if device is None:
            device = {"device_id": device_id, "model": req.get("model", ""), "status": 1,
                      "master_device": 0 if devices else 1}
            devices.append(device)
        device["last_login_time"] = now()
    return {"user": user_entity(req, u), "key": key, "user_last_read": last_read(u)}


def login(req):
    account, _, password = req.get("secret_key").partition("||")
    u = find_user(decode(account))
    if u is None or u["password"] != decode(password):
        raise Refuse(-1, MSG_WRONG_LOGIN)
    return logged_in(req, u)


def autologin(req):
    if req.user is None:
        raise Refuse(-1106, "登录已过期，请重新登录")
    return logged_in(req, req.user, req.get("key"))


def refresh_info(req):
    """Read as UserReturnData, and by the pay paths flat (PrePayRefreshUserData: the user's balances at the top)."""
    answer = logged_in(req, req.need_user(), req.get("key"))
    answer.update((k, answer["user"][k]) for k in ("coin", "ticket", "reading_ticket", "group_user"))
    return answer


def new_user(mobile, password):
    u = {"id": max(x["id"] for x in users()) + 1, "username": mobile, "password": password,
         "nickname": "漫友" + mobile[-4:], "mobile": mobile, "email": "", "color": "gray", "sex": 0, "coin": 0,
         "ticket": 0, "reading_ticket": 0, "score": 0, "level": 1, "vip": False, "is_author": False,
         "description": "", "registered": now()}
    users().append(u)
    return u


def open_login(req):
    # phone + SMS code login (a number not yet known registers); third-party sign-in gives no identity here
    if req.get("site_mark") != "mobile":
        raise Refuse(-1, "第三方登录不可用")
    mobile = decode(req.get("mobile"))
    check_code(mobile, decode(req.get("phonecheckcode")), -1)
    return logged_in(req, find_user(mobile) or new_user(mobile, ""))


def sdo_login(req):
    raise Refuse(-1, "目前已不再支持盛大登录")


def mobile_message(req):
    mobile = decode(req.get("mobile"))
    if not valid_mobile(mobile):
        raise Refuse(-1008, "手机号格式不正确")
    send_code(mobile)
    return {}


def register_message(req):
    mobile = req.get("mobile").strip()
    if not valid_mobile(mobile):
        raise Refuse(-1008, "手机号格式不正确")
    if find_user(mobile):
        raise Refuse(-1101, "该手机号已注册")
    send_code(mobile)
    return {}


def register(req):
    account, _, password = req.get("secret_key").partition("||")
    mobile, password = decode(account), decode(password)
    if not valid_mobile(mobile):
        raise Refuse(-1008, "手机号格式不正确")
    if find_user(mobile):
        raise Refuse(-1101, "该手机号已注册")
    if len(password) < 6:
        raise Refuse(-1, "密码至少6位")
    check_code(mobile, req.get("code"))
    return logged_in(req, new_user(mobile, password))


# ---- passwords ----

DIGITS = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"]


def png(width, height, pixel):
    rows = b"".join(b"\0" + bytes(v for x in range(width) for v in pixel(x, y)) for y in range(height))
    chunk = lambda kind, body: struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def picture_code(req):
    """passport/checkcode: a picture of four digits, kept for the device that asked."""
    code = "%04d" % random.randint(0, 9999)
    _captchas[req.get("android_id")] = code
    scale = 6

    def pixel(x, y):
        i, cx, cy = x // (4 * scale), x % (4 * scale) // scale, y // scale - 1
        on = cx < 3 and 0 <= cy < 5 and DIGITS[int(code[i])][cy * 3 + cx] == "1"
        return (40, 40, 40) if on else (235, 235, 235)
    return Raw(png(16 * scale, 7 * scale, pixel), "image/png")


def binding_info(req):
    u = find_user(decode(req.get("account")))
    code = _captchas.pop(req.get("android_id"), None)
    if not code or code != req.get("checkcode").strip():
        raise Refuse(-1, "图片验证码错误")
    if u is None:
        raise Refuse(-1, "账号不存在")
    return {"type": 0, "name": u["username"], "phone": u.get("mobile", ""), "mail": u.get("email", "")}


def code_by_account(req):
    """passport/checkcodebyPhone: a code to the account's phone (type 0) or e-mail (type 1)."""
    account = decode(req.get("account"))
    u = find_user(account)
    if u is None:
        raise Refuse(-1, "该账号未绑定手机号或邮箱")
    send_code(account)
    return {}


def code_to_own_phone(req):
    """passport/updatePassport: a code to the logged-in user's phone (changing the password)."""
    u = req.need_user()
    if not u.get("mobile"):
        raise Refuse(-1, "请先绑定手机号")
    send_code(u["mobile"])
    return {}


def passport_key(req):
    """passport/sesionkey: a right code gives the key passport/reset takes."""
    account = decode(req.get("account"))
    u = find_user(account)
    if u is None:
        raise Refuse(-1, "账号不存在")
    check_code(account, req.get("phonecheckcode"))
    key = "pp" + hashlib.md5(("%s%s" % (account, random.random())).encode()).hexdigest()
    _passports[key] = u["id"]
    return {"type": 0, "name": u["username"], "sesionkey": key, "phone": u.get("mobile", ""),
            "mail": u.get("email", "")}


def reset_password(req):
    user_id = _passports.get(req.get("sesionkey"))
    if user_id is None:
        raise Refuse(-1, "验证已失效，请重新获取验证码")
    password = decode(req.get("password"))
    if len(password) < 6:
        raise Refuse(-1, "密码至少6位")
    del _passports[req.get("sesionkey")]
    user_by_id(user_id)["password"] = password
    return {}


# ---- phone binding ----

def binding_message(req):
    req.need_user()
    mobile = req.get("mobile").strip()
    if not valid_mobile(mobile):
        raise Refuse(-1008, "手机号格式不正确")
    if find_user(mobile):
        raise Refuse(-1101, "该手机号已绑定其他账号")
    send_code(mobile)
    return {}


def mobile_binding(req):
    u = req.need_user()
    # ApiUrls.mobileBindingUrl sends the code under "mobile" and the number under "code"
    mobile, code = req.get("code").strip(), req.get("mobile").strip()
    if find_user(mobile):
        raise Refuse(-1101, "该手机号已绑定其他账号")
    check_code(mobile, code)
    u["mobile"] = mobile
    return user_entity(req, u)


def binding_page(req):
    """BindMobile/bindingMobile: the page the app opens in its web view to bind a phone."""
    u = req.need_user()
    body = ("<html><head><meta charset='utf-8'><title>绑定手机</title></head><body><h3>绑定手机</h3>"
            "<p>%s</p><form action='%s/android/phone/member/getBindingMessage'><input name='mobile'/>"
            "<input type='hidden' name='key' value='%s'/><button>获取验证码</button></form></body></html>"
            % (u.get("mobile") or "未绑定", req.base(), req.get("key")))
    return Raw(body, "text/html; charset=utf-8")


# ---- devices, account closing ----

def device_list(req):
    devices = state(req.need_user())["devices"]
    row = lambda d: {"viewType": 0, "title": d["model"] or "未知设备", "msg": "", "model": d["model"],
                     "last_login_time": d.get("last_login_time", 0), "master_device": d["master_device"],
                     "device_id": d["device_id"]}
    normal = [row(d) for d in devices if d["status"] == 1]
    disabled = [row(d) for d in devices if d["status"] != 1]
    return {"data": normal + disabled, "normalList": normal, "disableList": disabled}


def device_update(req):
    """status 2 removes the device, 3 disables it, 4 enables it again."""
    devices = state(req.need_user())["devices"]
    device = next((d for d in devices if d["device_id"] == req.get("client_id")), None)
    if device is None:
        raise Refuse(-1, "设备不存在")
    status = req.int("status")
    if status == 2:
        devices.remove(device)
    elif status in (3, 4):
        device["status"] = 1 if status == 4 else 0
    else:
        raise Refuse(-1, "参数错误")
    return {}


def device_message(req):
    u = req.need_user()
    if not u.get("mobile"):
        raise Refuse(-1, "请先绑定手机号")
    send_code(u["mobile"])
    return {}


def change_master_device(req):
    u = req.need_user()
    devices = state(u)["devices"]
    if req.int("isFirst") != 1:
        check_code(u.get("mobile"), req.get("phoneCheckCode"))
    elif any(d["master_device"] for d in devices if d["device_id"] != req.get("android_id")):
        raise Refuse(-1, "已有主设备，请验证手机号")
    for d in devices:
        d["master_device"] = 1 if d["device_id"] == req.get("android_id") else 0
    return {"type": 0, "name": u["username"], "sesionkey": req.get("key"), "phone": u.get("mobile", ""),
            "mail": u.get("email", "")}


def off_check(req):
    u = req.need_user()
    return {"email": bool(u.get("email")),
            "tips": ["注销后账号将无法登录", "账号内的妖气币、阅读券等将被清空", "收藏、书单与阅读记录将被删除"]}


def off_code(req):
    u = req.need_user()
    to = u.get("mobile") if req.get("type") == "phone" else u.get("email")
    if not to:
        raise Refuse(-1, "请先绑定手机号或邮箱")
    send_code(to)
    return {}


def off(req):
    u = req.need_user()
    check_code(u.get("mobile") if req.get("type") == "phone" else u.get("email"), req.get("code"))
    users().remove(u)
    _state.pop(u["id"], None)
    end_session(req.get("key"))
    return {}


# ---- favourites, book lists, read records ----

def chapter_of(c, chapter_id):
    return next((ch for ch in c["chapters"] if str(ch["id"]) == str(chapter_id)), None)


def works_row(req, u, c, extra):
    """The fields FavoriteComic and NetReadRecordItem share (ComicFavoriteTypeAdapter, ComicRecordTypeAdapter)."""
    last = c["chapters"][-1]
    reads = state(u)["reads"].get(c["id"], {})
    read_id = max(reads, key=reads.get) if reads else 0
    read = chapter_of(c, read_id) or {}
    a = author(c["author_id"]) or {}
    row = {"id": c["id"], "name": c["name"], "cover": req.image("cover-" + c["color"]),
           "author_name": a.get("name", ""), "author_id": c["author_id"], "cate_id": c["categories"][0],
           "last_update_chapter_id": last["id"], "last_update_chapter_name": last["name"],
           "last_update_time": c["updated"], "last_read_chapter_id": read_id,
           "last_read_chapter_name": read.get("name", ""), "last_read_time": reads.get(read_id, 0),
           "last_read_image_id": 0, "pass_chapter_num": len(c["chapters"]), "first_letter": "",
           "is_vip": 1 if c.get("vip") else 0, "user_id": u["id"], "create_time": str(c["chapters"][0]["published"])}
    row.update(extra)
    return row


def favorite_list(req):
    u = req.need_user()
    favs = sorted(state(u)["favorites"].items(), key=lambda kv: -kv[1])
    return [works_row(req, u, comic(cid), {"type": 1, "sort": i, "flag": 0, "fav_time": str(t), "groups": "",
                                            "series_status": 1 if comic(cid)["status"] == "完结" else 0,
                                            "status": 0})
            for i, (cid, t) in enumerate(favs)]


def favorite_ids(req):
    """The "data" the app uploads: Base64 of "id|time^id|time"."""
    entries = [e.split("|") for e in decode(req.get("data")).split("^") if e.strip()]
    if not entries:
        raise Refuse(-1, "参数错误")
    return [(comic(e[0])["id"], int(e[1]) if len(e) > 1 and e[1].strip().isdigit() else now()) for e in entries]


def add_favorite(req):
    favs = state(req.need_user())["favorites"]
    for comic_id, at in favorite_ids(req):
        favs.setdefault(comic_id, at)
    return {}


def del_favorite(req):
    favs = state(req.need_user())["favorites"]
    for comic_id, _ in favorite_ids(req):
        favs.pop(comic_id, None)
    return {}


def group_works(req):
    """A book list's "data": Base64 of "comicId|type^comicId|type" (comics only: type 1 or 0)."""
    works = []
    for e in decode(req.get("data")).split("^"):
        comic_id = e.split("|")[0].strip()
        if comic_id:
            works.append(comic(comic_id)["id"])
    if not works:
        raise Refuse(-1, "选择漫画才能创建书单")
    return works


def find_group(u, group_id):
    g = next((g for g in state(u)["groups"] if str(g["group_id"]) == str(group_id)), None)
    if g is None:
        raise Refuse(-1, "书单不存在")
    return g


def group_fields(req, g):
    name = req.get("name").strip()
    if not name:
        raise Refuse(-1, "书单名不能为空")
    g.update(name=name, description=req.get("description"), works=group_works(req))
    if "cover" in req.files:
        g["userCover"] = req.image("cover-" + comic(g["works"][0])["color"])
    elif req.get("clearCover") == "1":
        g.pop("userCover", None)


def group_list(req):
    u = req.need_user()
    return [{"group_id": g["group_id"], "name": g["name"], "description": g["description"],
             "comic_num": len(g["works"]), "create_time": g["create_time"], "userCover": g.get("userCover", ""),
             "cover": [req.image("cover-" + comic(c)["color"]) for c in g["works"][:3]]}
            for g in state(u)["groups"]]


def group_info(req):
    g = find_group(req.need_user(), req.get("group_id"))
    works = []
    for cid in g["works"]:
        c = comic(cid)
        works.append({"comicId": c["id"], "comicName": c["name"], "author": (author(c["author_id"]) or {}).get("name", ""),
                      "description": c["description"], "totalClick": c["clicks"], "type": 1,
                      "theme_ids": [(category(x) or {}).get("name", "") for x in c["categories"]],
                      "cover": req.image("cover-" + c["color"])})
    return {"works": works, "groupInfo": {"group_name": g["name"], "description": g["description"],
                                          "userCover": g.get("userCover", ""),
                                          "covers": [w["cover"] for w in works[:3]]}}


def add_group(req):
    u = req.need_user()
    groups = state(u)["groups"]
    if any(g["name"] == req.get("name").strip() for g in groups):
        raise Refuse(-1, "书单名已存在")
    g = {"group_id": max([g["group_id"] for g in groups] + [0]) + 1, "create_time": now()}
    group_fields(req, g)
    groups.append(g)
    return {"group_id": g["group_id"]}


def update_group(req):
    group_fields(req, find_group(req.need_user(), req.get("group_id")))
    return {}


def del_group(req):
    u = req.need_user()
    ids = [i.strip() for i in req.get("group_ids").split(",") if i.strip()]
    if not ids:
        raise Refuse(-1, "参数错误")
    groups = state(u)["groups"]
    groups[:] = [g for g in groups if str(g["group_id"]) not in ids]
    return {}


def record_reads(req, u):
    """Read logs the app uploads under chapter_ids: Base64 JSON of [{comicId, readedChapterList:[{chapter_id,
    create_time}]}] (com.u17.loader.entitys.ReadLog)."""
    try:
        logs = json.loads(decode(req.get("chapter_ids")) or "[]")
    except ValueError:
        raise Refuse(-1, "参数错误")
    reads = state(u)["reads"]
    for log in logs:
        c = comic(log.get("comicId"))
        for entry in log.get("readedChapterList") or []:
            if chapter_of(c, entry.get("chapter_id")):
                chapters = reads.setdefault(c["id"], {})
                chapters[entry["chapter_id"]] = max(chapters.get(entry["chapter_id"], 0), int(entry.get("create_time") or now()))


def read_list(req):
    if req.user is None and req.get("chapter_ids"):
        # a guest's reads, uploaded by device (FavouriteService.uploadComicReadRecordsQuietly); only users list them
        record_reads(req, {"id": "device:" + req.get("android_id", "")})
        return []
    u = req.need_user()
    if req.get("chapter_ids"):
        record_reads(req, u)
    reads = sorted(state(u)["reads"].items(), key=lambda kv: -max(kv[1].values()))
    rows = []
    for i, (cid, _) in enumerate(reads):
        c = comic(cid)
        row = works_row(req, u, c, {"log_type": 1, "sort": i, "chapterBuyed": 0})
        # 1-based: the app shows it as 第<index>话 (ReadRecordManager; for novels it subtracts 1)
        row["last_read_chapter_index"] = c["chapters"].index(chapter_of(c, row["last_read_chapter_id"])) + 1
        rows.append(row)
    return rows


def read_upload(req):
    record_reads(req, req.need_user())
    return {}


def read_remove(req):
    u = req.need_user()
    try:
        ids = json.loads(req.get("remove_ids") or "{}").get("comic") or ""
    except ValueError:
        raise Refuse(-1, "参数错误")
    for cid in ids.split(","):
        if cid.strip().isdigit():
            state(u)["reads"].pop(int(cid), None)
    return {}


# ---- messages ----

def messages_of(u, kind):
    return sorted((m for m in data()["messages"] if m["type"] == kind and m["user_id"] in (0, u["id"])),
                  key=lambda m: -m["time"])


def message_list(req):
    """member/userMessageList: type 3 comment replies, 4 praises, 5 the user's own notices, 6 system notices."""
    u = req.need_user()
    kind = req.int("type", 5)
    rows = []
    for m in messages_of(u, kind):
        ext = dict(m["ext"])
        for field in ("cover", "face"):
            if field in ext:
                ext[field] = req.image(ext[field])
        rows.append({"messageId": m["id"], "timeStamp": m["time"], "state": 1, "senderName": m["sender"],
                     "time": day(m["time"]), "uiType": 2 if "cover" in ext else 1, "actionType": m["actionType"], "msg_type": 0, "ext": ext})
    chunk, more = page(rows, req)
    return {"currentTime": now(), "hasMore": more, "page": req.int("page", 1), "type": kind,
            "newMessageCount": len(rows), "messageList": chunk}


def message_count(req):
    u = req.need_user()
    return {"nowTime": now(), "messageCount": len(messages_of(u, 5)), "noticeCount": len(messages_of(u, 6)),
            "countUnreadAppointAt": len(messages_of(u, 3)), "praiseCount": len(messages_of(u, 4)),
            "activeCount": 0, "voucherTime": 0}


# ---- coupons, coins ----

def vouchers_of(u):
    return [v for v in data()["vouchers"] if v["user_id"] == u["id"]]


def coupon_row(req, v):
    return {"img": req.image("icon-orange" if v["coupon_type"] == "read_voucher" else "icon-teal"),
            "coupon_name": v["name"], "message": v["message"], "status": v["status"], "action_type": v["action_type"],
            "deadline": v["deadline"], "voucher_num": v["voucher_num"], "comic_id": v["comic_id"],
            "comic_name": comic(v["comic_id"])["name"] if v["comic_id"] else "", "used_time": v.get("used_time", ""),
            "create_time": v.get("create_time", ""), "cost_num": v.get("cost_num", 0),
            "voucher_tag": "定向" if v["comic_id"] else "",
            "discount_type": ""}


def coupon_page(req, vouchers):
    u = req.need_user()
    mine = vouchers_of(u)
    rows = [coupon_row(req, v) for v in vouchers]
    chunk, more = page(rows, req)
    count = lambda status: len([v for v in mine if v["status"] == status])
    return {"voucherList": chunk, "page": req.int("page", 1), "hasMore": more, "total": len(rows),
            "not_used_total": count(0), "usedTotal": count(1), "overdueTotal": count(2)}


def unused_vouchers(req):
    u = req.need_user()
    kind, status = req.get("coupon_type"), req.int("status")
    return coupon_page(req, [v for v in vouchers_of(u) if v["coupon_type"] == kind and v["status"] == status])


def used_vouchers(req):
    return coupon_page(req, [v for v in vouchers_of(req.need_user()) if v["status"] == 1])


def voucher_list(req):
    """member/voucherlist: one kind of voucher (voucherTag) with one status."""
    u = req.need_user()
    kind, status = req.get("voucherTag"), req.int("status")
    return coupon_page(req, [v for v in vouchers_of(u) if v["status"] == status and kind in ("", v["coupon_type"])])


def voucher_total(req):
    unused = [v for v in vouchers_of(req.need_user()) if v["status"] == 0]
    read = sum(v["voucher_num"] for v in unused if v["coupon_type"] == "read_voucher")
    limited = sum(v["voucher_num"] for v in unused if v["coupon_type"] == "limited_voucher")
    groups = [("阅读券", "read_voucher", read, "可免费阅读付费章节"), ("借阅券", "limited_voucher", limited, "可限时借阅付费章节")]
    return {"read_voucher_num": read, "limited_voucher_num": limited, "voucher_total": read + limited,
            "totalCount": read + limited,
            "list": [{"title": title, "content": [{"title": title, "count": n, "description": text, "voucherTag": tag,
                                                   "icon": req.image("icon-orange"), "action_type": 1}]}
                     for title, tag, n, text in groups]}


def redeem(req):
    u = req.need_user()
    code = req.get("code").strip().upper()
    gift = data()["redeem_codes"].get(code)
    if gift is None:
        raise Refuse(-1, "兑换码无效")
    if u["id"] in gift.setdefault("used_by", []):
        raise Refuse(-1, "该兑换码已使用")
    gift["used_by"].append(u["id"])
    vouchers = data()["vouchers"]
    vouchers.append({"id": max(v["id"] for v in vouchers) + 1, "user_id": u["id"], "coupon_type": gift["coupon_type"],
                     "name": gift["name"], "message": gift["message"], "status": 0, "action_type": 6, "comic_id": 0,
                     "deadline": day(now() + 30 * 86400), "voucher_num": gift["voucher_num"]})
    return {"msg": "兑换成功，获得%s×%d" % (gift["name"], gift["voucher_num"]), "is_jump": False}


def voucher_gift(req):
    u = req.need_user()
    if not u.get("vip"):
        raise Refuse(-1, "开通会员后才能领取")
    return {}


def freeze_day(req):
    u = req.need_user()
    if not u.get("vip"):
        raise Refuse(-1, "您还不是会员")
    return {"day": 0}


def coin_records(req):
    """coin/coinLogDifference: 1 recharges, 2 spending."""
    u = req.need_user()
    logs = [l for l in data()["coin_logs"] if l["user_id"] == u["id"] and l["difference"] == req.int("difference", 1)]
    rows = [{"num": l["num"], "way": l["way"], "log_id": l["id"], "create_time": l["time"], "message": l["message"]}
            for l in sorted(logs, key=lambda l: -l["time"])]
    chunk, more = page(rows, req)
    return {"list": chunk, "page": req.int("page", 1), "hasMore": more}


def consumption(req, rows):
    chunk, more = page(sorted(rows, key=lambda r: -r["date"]), req)
    return {"list": chunk, "page": req.int("page", 1), "hasMore": more}


def coin_log(req):
    u = req.need_user()
    return consumption(req, [{"date": l["time"], "type": l["difference"], "message": l["message"],
                              "num": l["num"] if l["difference"] == 1 else -l["num"]}
                             for l in data()["coin_logs"] if l["user_id"] == u["id"]])


def read_voucher_log(req):
    u = req.need_user()
    return consumption(req, [{"date": l["time"], "type": l["type"], "message": l["message"], "num": l["num"]}
                             for l in data()["read_voucher_logs"] if l["user_id"] == u["id"]])


# ---- profile, sign-in, push settings ----

def modify(req):
    u = req.need_user()
    nickname = req.get("nickname").strip()
    if "nickname" in req.params:
        if not nickname:
            raise Refuse(-1, "昵称不能为空")
        if any(x is not u and x["nickname"] == nickname for x in users()):
            raise Refuse(-1, "昵称已被使用")
        u["nickname"] = nickname
    for field in ("edu", "pro", "typeids"):
        if field in req.params:
            u[field] = req.get(field)
    return {}


def member_type(req):
    """member/memberType: reading modes and favourite kinds (HobbyEntity), marking the user's choices."""
    chosen = set((req.user or {}).get("typeids", "").split(","))
    item = lambda type_id, content: {"typeId": type_id, "content": content, "state": 1 if str(type_id) in chosen else 0}
    return [{"title": "阅读模式", "number": 1, "type": [item(m["typeId"], m["content"]) for m in data()["read_modes"]]},
            {"title": "喜欢的类型", "number": 3, "type": [item(c["id"], c["name"]) for c in catalog()["categories"]]}]


def sign_info(req):
    """member/signInfo: the user's continuous monthly plan (SignInfoData); nothing bought ever completes here."""
    req.need_user()
    raise Refuse(-1, "您还没有开通连续包月")


def cloud_auth(req):
    u = req.need_user()
    if req.get("act") == "get_token":
        raise Refuse(-1, "实名认证服务不可用")
    return {"status": 1 if u.get("real_name") else 0}


def push_settings(req):
    return state(req.need_user())["push"]


def update_push(req):
    push = state(req.need_user())["push"]
    for field in push:
        if field in req.params:
            push[field] = 1 if req.int(field) else 0
    return push


# ---- score tasks (ScoreTaskHelper: favComic, readCommunity) ----

def score_task(req):
    """ScoreTask/add: the task's text and the day the user did it (the app parses the map's toString,
    so the text has no spaces or commas)."""
    goal = req.get("goal_type", "")
    if goal not in data()["score_tasks"]:
        raise Refuse(-1, "任务不存在")
    if req.user is None:
        return {}  # a guest earns nothing; the app finds no task text and shows its own
    return {"desc": data()["score_tasks"][goal], "taskTime": day(now())}


# ---- delivery addresses (AddressListItemEntity), at most 5 a user ----

def address_list(req):
    return state(req.need_user())["addresses"]


def update_address(req):
    """member/updateUserAddress: adds an address, or edits the one named by id; is_default 1 makes it the only default."""
    u = req.need_user()
    addresses = state(u)["addresses"]
    fields = {k: req.get(k).strip() for k in ("name", "phone", "province", "city", "area", "address")}
    if not all(fields.values()):
        raise Refuse(-1, "请填写完整的收货信息")
    if not (len(fields["phone"]) == 11 and fields["phone"].isdigit()):
        raise Refuse(-1, "手机号码有误")
    if req.get("id"):
        a = next((a for a in addresses if a["id"] == req.get("id")), None)
        if a is None:
            raise Refuse(-1, "地址不存在")
    else:
        if len(addresses) >= 5:
            raise Refuse(-1, "最多可保存5个地址，请删除后添加~")
        a = {"id": str(max([int(a["id"]) for a in addresses] + [0]) + 1), "user_id": str(u["id"])}
        addresses.append(a)
    a.update(fields, is_default="1" if req.get("is_default") == "1" else "0")
    if a["is_default"] == "1":
        for other in addresses:
            if other is not a:
                other["is_default"] = "0"
    return a


def delete_address(req):
    addresses = state(req.need_user())["addresses"]
    a = next((a for a in addresses if a["id"] == req.get("addressId")), None)
    if a is None:
        raise Refuse(-1, "地址不存在")
    addresses.remove(a)
    return {}


# ---- skins ----

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"  # aapt links skin packages against it (README)
SKIN_COLORS = ("toolbarColor", "skinStateBarColor")  # the app's colours its skin loader takes from a skin package
_skin_apks = {}  # skin id -> the skin APK built for it in this run


def skin_file_bytes(s):
    """The skin package a skin downloads: a skin APK, as the app's loader reads it (SkinApkLoader: package name and
    versionCode, meta-data SKIN_THEME_LAYOUT_VERSION, the skinned colours by name), built by aapt once a run."""
    if s["id"] not in _skin_apks:
        work = tempfile.mkdtemp()
        try:
            os.makedirs(os.path.join(work, "res", "values"))
            with open(os.path.join(work, "AndroidManifest.xml"), "w", encoding="utf-8") as f:
                f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" '
                        'android:versionCode="%d" android:versionName="%s"><application><meta-data '
                        'android:name="SKIN_THEME_LAYOUT_VERSION" android:value="%d" /></application></manifest>'
                        % (s["packageName"], s["versionCode"], s["versionName"], s["layoutVersion"]))
            with open(os.path.join(work, "res", "values", "colors.xml"), "w", encoding="utf-8") as f:
                f.write("<resources>%s</resources>" % "".join('<color name="%s">#%s</color>' % (name, HEX[s["color"]])
                                                              for name in SKIN_COLORS))
            apk = os.path.join(work, "skin.apk")
            subprocess.run(["aapt", "package", "-f", "-M", os.path.join(work, "AndroidManifest.xml"),
                            "-S", os.path.join(work, "res"), "-I", FRAMEWORK_RES, "-F", apk],
                           check=True, stdout=subprocess.DEVNULL)
            with open(apk, "rb") as f:
                _skin_apks[s["id"]] = f.read()
        finally:
            shutil.rmtree(work)
    return _skin_apks[s["id"]]


def skin_usable(s, u):
    return s["skinType"] == 1 or (s["skinType"] == 3 and bool(u and u.get("vip")))


def skin_fields(req, s):
    body = skin_file_bytes(s)
    usable = skin_usable(s, req.user)
    return {"id": s["id"], "uniqueId": s["id"], "packageName": s["packageName"], "layoutVersion": s["layoutVersion"],
            "versionName": s["versionName"], "versionCode": s["versionCode"], "name": s["name"], "size": len(body),
            "skinApkMd5": hashlib.md5(body).hexdigest(),
            "address": "%s/android/phone/skin/file?skin_id=%d" % (req.base(), s["id"]) if usable else "",
            "skinState": 1 if usable else 2, "skinType": s["skinType"], "skinTag": 0, "discountType": 0,
            "skinOriginPrice": s["price"], "skinRealPrice": s["price"], "skinName": s["skinName"]}


def find_skin(skin_id):
    s = next((s for s in data()["skins"] if str(s["id"]) == str(skin_id)), None)
    if s is None:
        raise Refuse(-1, "皮肤不存在")
    return s


def skin_list(req):
    rows = []
    for s in data()["skins"]:
        row = skin_fields(req, s)
        row.update(cover=req.image("wide-" + s["color"]), isDefaultSkin=False)
        rows.append(row)
    return {"page": 1, "hasMore": False, "skinList": rows}


def skin_desc(req):
    s = find_skin(req.get("skin_id"))
    row = skin_fields(req, s)
    row.update(skinIcon=req.image("icon-" + s["color"]), description=s["description"],
               cover=[req.image("page-" + s["color"]), req.image("wide-" + s["color"])])
    return row


def festival_skin(req):
    # the data set has no festival skin: the app's check finds no package address and stops
    return {}


def buy_skin(req):
    """skin/buySkin: a paid skin bought with coins; billing answers unpaid, so the skin stays unbought."""
    u = req.need_user()
    s = find_skin(req.get("skin_id"))
    if skin_usable(s, u):
        raise Refuse(-1, "该皮肤无需购买")
    if s["skinType"] != 2:
        raise Refuse(-1, "会员专属皮肤，开通会员即可使用")
    if u["coin"] < s["price"]:
        raise Refuse(-1, "妖气币余额不足，购买需%d妖气币，您有%d妖气币" % (s["price"], u["coin"]))
    raise Refuse(-1, "妖气币支付未完成，皮肤《%s》未购买" % s["skinName"])


def skin_file(req):
    s = find_skin(req.get("skin_id"))
    if not skin_usable(s, req.user):
        return Raw("skin not bought", "text/plain", 403)
    return Raw(skin_file_bytes(s), "application/vnd.android.package-archive")


ROUTES = {
    "member/login": login,
    "member/autologin": autologin,
    "member/refreshInfo": refresh_info,
    "member/openLogin": open_login,
    "member/sdologin": sdo_login,
    "member/getMobileMessage": mobile_message,
    "member/getmessage": register_message,
    "member/mobilereg": register,
    "passport/checkcode": picture_code,
    "passport/bindingInfo": binding_info,
    "passport/checkcodebyPhone": code_by_account,
    "passport/updatePassport": code_to_own_phone,
    "passport/sesionkey": passport_key,
    "passport/reset": reset_password,
    "member/getBindingMessage": binding_message,
    "member/mobileBinding": mobile_binding,
    "BindMobile/bindingMobile": binding_page,
    "memberDevice/getDeviceList": device_list,
    "memberDevice/memberDeviceUpdate": device_update,
    "memberDevice/sendDeviceMsg": device_message,
    "memberDevice/changeMasterDevice": change_master_device,
    "memberOff/check": off_check,
    "memberOff/sendCode": off_code,
    "memberOff/off": off,
    "favorite/favoriteList": favorite_list,
    "favorite/addFavorite": add_favorite,
    "favorite/delFavorite": del_favorite,
    "favorite/groupList": group_list,
    "favorite/groupInfo": group_info,
    "favorite/addGroup": add_group,
    "favorite/updateGroup": update_group,
    "favorite/delGroup": del_group,
    "read/readList": read_list,
    "read/readUpload": read_upload,
    "read/remove": read_remove,
    "member/userMessageList": message_list,
    "member/userMessageCount": message_count,
    "member/voucherlist": voucher_list,
    "member/voucherGift": voucher_gift,
    "member/redeem": redeem,
    "member/freezeDay": freeze_day,
    "purse/voucherTotal": voucher_total,
    "purse/getUnUsedVoucher": unused_vouchers,
    "purse/useVoucher": used_vouchers,
    "coin/coinLog": coin_log,
    "coin/coinLogDifference": coin_records,
    "coin/readVoucherLog": read_voucher_log,
    "member/modify": modify,
    "member/memberType": member_type,
    "member/signInfo": sign_info,
    "member/cloudauth": cloud_auth,
    "member/getAddressList": address_list,
    "member/updateUserAddress": update_address,
    "member/deleteAddress": delete_address,
    "pushSet/getSet": push_settings,
    "ScoreTask/add": score_task,
    "pushSet/updateSet": update_push,
    "skin/getskin": festival_skin,
    "skin/skinList": skin_list,
    "skin/skinDesc": skin_desc,
    "skin/file": skin_file,
    "skin/buySkin": buy_skin,
}
