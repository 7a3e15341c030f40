# Stand-in for the app's server (which can't be had here), account part, written from the app's callers.
"""Login, registration, passwords, devices, account closing; favourites, book lists, read records; messages,
coupons, coin logs, profile, push settings, skins. Users come from data/users.json (kept in memory, registrations
added there); what each user writes is kept per user id in data/account.json's state for the server's run.
"""
import base64
import random

from server import Refuse, load, users, user_by_id, start_session, end_session, now

MSG_WRONG_LOGIN = "账号或密码错误"

# phone number -> the last verification code sent to it (the SMS the stand-in "sends" is printed on its log)
_codes = {}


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


def send_code(mobile):
    code = "%06d" % random.randint(0, 999999)
    _codes[mobile] = code
    print("sms to %s: %s" % (mobile, code), flush=True)
    return code


def check_code(mobile, code):
    if not code or _codes.get(mobile) != code:
        raise Refuse(-1, "验证码错误")
    del _codes[mobile]


def user_entity(req, u):
    """The user as com.u17.models.UserEntity reads it (Gson field names)."""
    return {
        "user_id": u["id"], "username": u["username"], "nickname": u["nickname"],
        "face": req.image("icon-" + u.get("color", "gray")), "email": u.get("email", ""),
        "mobile": u.get("mobile", ""), "gender": "男" if u.get("sex") == 1 else "女" if u.get("sex") == 2 else "",
        "birthday": u.get("birthday", ""), "sex_type": u.get("sex", 0),
        "short_description": u.get("description", ""), "site": "u17", "coin": u.get("coin", 0),
        "ticket": u.get("ticket", 0), "reading_ticket": u.get("reading_ticket", 0), "score": u.get("score", 0),
        "level": u.get("level", 1), "bound_email": 1 if u.get("email") else 0, "nickname_edit": True,
        "group_user": 1 if u.get("vip") else 0, "group_author": 1 if u.get("is_author") else 0,
        "is_author": 1 if u.get("is_author") else 0, "master_device": 1, "fav_red": True,
        "voucher": {"whetherReceive": 0, "voucherDay": 0},
    }


def logged_in(req, u, key=None):
    """What member/login and member/autologin return (com.u17.models.UserReturnData)."""
    return {"user": user_entity(req, u), "key": key or start_session(u), "user_last_read": None}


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


def open_login(req):
    # phone + SMS code login; third-party sign-in gives the stand-in no identity
    if req.get("site_mark") != "mobile":
        raise Refuse(-1, "第三方登录不可用")
    mobile = decode(req.get("mobile"))
    check_code(mobile, decode(req.get("phonecheckcode")))
    u = find_user(mobile)
    if u is None:
        raise Refuse(-1, "该手机号未注册")
    return logged_in(req, u)


def mobile_message(req):
    send_code(decode(req.get("mobile")))
    return {}


ROUTES = {
    "member/login": login,
    "member/autologin": autologin,
    "member/openLogin": open_login,
    "member/getMobileMessage": mobile_message,
}
