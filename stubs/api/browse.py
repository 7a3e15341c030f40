# Stand-in for the app's API server (which can't be had here), written from the app's callers: browsing.
"""Browsing part of the stand-in: what the app asks at start (tab and switch config, dns, notices, device info,
statistics), the home page, categories, ranks, the VIP list, subscriptions, today, search, ads, the update check and
the crash-log upload. Every answer is computed from data/catalog.json, data/browse.json and the request; the shapes
follow the app's parsers (com.u17.loader.entitys.*, the deserializers in com.u17.loader.deserializer)."""
import time

from server import Refuse, load, catalog, author, category, page, now

SEX_NAMES = {1: "男生", 2: "女生"}


def data():
    return load("browse")


def comics():
    return catalog()["comics"]


def author_name(c):
    a = author(c["author_id"])
    return a["name"] if a else ""


def cover(req, c):
    return req.image("cover-" + c["color"])


def wide(req, c):
    return req.image("wide-" + c["color"])


def newest_chapter(c):
    return c["chapters"][-1] if c["chapters"] else None


def by(key, items=None):
    return sorted(comics() if items is None else items, key=lambda c: -c[key])


def in_category(cat_id, items=None):
    return [c for c in (comics() if items is None else items) if int(cat_id) in c["categories"]]


def category_names(c):
    return [category(i)["name"] for i in c["categories"] if category(i)]


# ---- lists a module, a category or a rank names by argName / argValue (the app sends them back as it got them) ----

def comics_for(arg_name, arg_value):
    """The comics a list names: theme = a category, sort = 1 clicks / 2 latest update / 3 favourites / 4 monthly
    tickets, vip = the VIP comics, finish = finished ones (argValue 0: running ones)."""
    if arg_name == "theme":
        if category(arg_value) is None:
            raise Refuse(-1, "分类不存在")
        return by("clicks", in_category(arg_value))
    if arg_name == "vip":
        return by("clicks", [c for c in comics() if c["vip"]])
    if arg_name == "finish":
        return by("updated", [c for c in comics() if (c["status"] == "完结") == (str(arg_value) != "0")])
    if arg_name == "sort" or not arg_name:
        key = {"1": "clicks", "2": "updated", "3": "favorites", "4": "monthly_ticket"}.get(str(arg_value), "clicks")
        return by(key)
    raise Refuse(-1, "参数错误")


# ---- start: tabs, switches, dns, notices, device, statistics ----

def tab_config(req):
    """config/tabConfig: the recommend container's top tabs (TabItemEntity list)."""
    return [dict(tab, id=str(tab["id"])) for tab in data()["tabs"]]


def system_config(req):
    """system/config: the captcha switch and the install time the app keeps on first open."""
    return {"captcha": data()["captcha"], "sTime": str(now())}


def dns_set(req):
    """system/dnsSet: HttpDnsParams; HTTP-DNS stays off (every host is this server)."""
    return {"httpDnsEnabled": False, "domains": [], "filterUrls": []}


def global_notice(req):
    """system/getGlobalNotice: the marquee notices, running to the end of today; expire_time is the server's time,
    before which the app drops the notices it keeps (GlobalNoticeReturnData)."""
    end = end_of_today()
    items = [{"id": n["id"], "content": n["content"], "end_time": end} for n in data()["global_notices"]]
    return {"list": items, "expire_time": now()}


def end_of_today():
    t = time.localtime()
    return int(time.mktime((t.tm_year, t.tm_mon, t.tm_mday, 23, 59, 59, 0, 0, -1)))


_devices = {}


def add_device_info(req):
    """device/addDeviceInfo: keeps the device; hasRead says whether it was known before (DeviceInfoAddRD)."""
    device = req.get("device_id") or req.get("android_id") or req.get("serialNumber")
    known = device in _devices
    _devices[device] = {"version": req.get("version"), "wh": req.get("wh"), "type": req.get("type"), "time": now()}
    return {"hasRead": known}


_reports = []


def mta_index(req):
    """mta/index: reading statistics the app reports (MtaDataRecorder); kept for the run."""
    if not req.get("report"):
        raise Refuse(-1, "参数错误")
    _reports.append(req.get("report"))
    return {"count": len(_reports)}


# ---- home (comic/boutiqueListNew): banner, notice, modules ----

def module_comic(req, c):
    """One comic of a home module (CommonDividedItem_Comic)."""
    chapter = newest_chapter(c)
    return {"comicId": c["id"], "title": c["name"], "cover": cover(req, c),
            "subTitle": "%s %s" % (chapter["name"], chapter["title"]) if chapter else c["description"],
            "updateType": 0}


def module(req, title, ui_type, items, arg_name, arg_value):
    """A comic module: each entry of items is a group of candidates the app picks one from (here one each)."""
    return {"moduleType": 1, "uiType": ui_type,
            "moduleInfo": {"title": title, "argName": arg_name, "argValue": arg_value, "canMore": True},
            "items": [[module_comic(req, c)] for c in items]}


def comic_ad(req, c, title=None, content=None, image=None):
    """A self-served ad (AD) that opens the comic's detail page (link type 3)."""
    return {"id": c["id"], "title": title or c["name"], "subtitle": author_name(c), "content": content or c["description"],
            "linkType": 3, "cover": image or wide(req, c), "topCover": cover(req, c),
            "ext": [{"key": "comicId", "val": str(c["id"])}]}


def boutique(req):
    newest = by("updated")[0]
    chapter = newest_chapter(newest)
    notice = comic_ad(req, newest, content="《%s》更新至%s %s" % (newest["name"], chapter["name"], chapter["title"]))
    modules = [module(req, "强力推荐", 1, by("clicks")[:4], "sort", 1),
               module(req, "最近更新", 2, by("updated")[:3], "sort", 2),
               module(req, "会员专享", 2, comics_for("vip", 1)[:3], "vip", 1)]
    for cat in catalog()["categories"]:
        members = comics_for("theme", cat["id"])
        if members:
            modules.append(module(req, cat["name"], 2, members[:3], "theme", cat["id"]))
    return {"galleryItems": [comic_ad(req, c) for c in by("favorites")[:4]],
            "textItems": [notice],
            "modules": modules,
            "editTime": str(max(c["updated"] for c in comics())),
            "defaultSearch": by("clicks")[0]["name"],
            "curTime": now(),
            "showPageName": "recommend_comic"}


def globe_dialog(req):
    """ad/globeDialog: the start pop-up (GlobeDialogEntity); its items are title/content/button entries."""
    dialog = data()["globe_dialog"]
    return {"showType": dialog["showType"], "ext": [dict(item) for item in dialog["items"]]}


ROUTES = {
    "config/tabConfig": tab_config,
    "system/config": system_config,
    "system/dnsSet": dns_set,
    "system/getGlobalNotice": global_notice,
    "device/addDeviceInfo": add_device_info,
    "mta/index": mta_index,
    "comic/boutiqueListNew": boutique,
    "ad/globeDialog": globe_dialog,
}
