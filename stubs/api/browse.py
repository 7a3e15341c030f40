# Stand-in for the app's API server (which can't be had here), written from the app's callers: browsing.
"""Browsing part of the stand-in: what the app asks at start (tab and switch config, dns, notices, device info,
statistics), the home page, categories, ranks, the VIP list, subscriptions, today, search, ads, the update check and
the crash-log upload. Every answer is computed from data/catalog.json, data/browse.json and the request; the shapes
follow the app's parsers (com.u17.loader.entitys.*, the deserializers in com.u17.loader.deserializer)."""
import hashlib
import time

from server import Raw, Refuse, apk_package, load, catalog, comic, author, category, page, now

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


def finished(c):
    return c["status"] == "完结"


def count_text(n):
    return "%.1f万" % (n / 10000.0) if n >= 10000 else str(n)


def general_item(req, c, **extra):
    """A comic as the list pages read it (ComicTypeOfGeneralItem, ClassifyEditGridItem, ReadRecommendItem)."""
    chapter = newest_chapter(c)
    item = {"comicId": c["id"], "comic_id": c["id"], "name": c["name"], "cover": cover(req, c),
            "author": author_name(c), "nickname": author_name(c), "author_name": author_name(c),
            "description": c["description"], "short_description": c["description"],
            "tags": category_names(c) + c["tags"], "click_total": count_text(c["clicks"]),
            "clickTotal": count_text(c["clicks"]), "monthTicket": str(c["monthly_ticket"]),
            "week_ticket": c["monthly_ticket"], "display_desc": "月票 ", "seriesStatus": 1 if finished(c) else 0,
            "series_status": str(1 if finished(c) else 0), "passChapterNum": chapter["name"] if chapter else "",
            "chapter_count": str(len(c["chapters"])), "last_update_time": str(c["updated"]), "updateType": 0,
            "cate_id": str(c["categories"][0])}
    item.update(extra)
    return item


def novel_item(req, n):
    """A novel as the search and novel lists read it (ComicTypeOfGeneralItem's novel fields)."""
    a = author(n["author_id"])
    chapter = n["chapters"][-1] if n["chapters"] else None
    done = n["status"] == "完结"
    return {"novel_id": n["id"], "novelId": n["id"], "name": n["name"], "cover": req.image("cover-" + n["color"]),
            "author": a["name"] if a else "", "description": n["description"], "tags": n["tags"],
            "series_status": 1 if done else 0, "seriesStatus": 1 if done else 0,
            "passChapterNum": chapter["name"] if chapter else "", "last_update_time": str(n["updated"]),
            "clickTotal": count_text(n["clicks"])}


def paged(req, items, size=10):
    """{page, hasMore} and one page of items, as the app's paged lists read them (pages count from 1)."""
    chunk, more = page(items, req, size=size)
    return chunk, {"page": req.int("page", 1), "hasMore": more}


# ---- lists a module, a category, a filter or a rank names by argName / argValue (sent back as they were given) ----

SORTS = {"1": "clicks", "2": "updated", "3": "favorites", "4": "monthly_ticket"}


def select(conditions):
    """The comics that meet every (argName, argValue): theme = a category, vip / finish = 1 or 0, author = an
    author id; sort = 1 clicks, 2 latest update, 3 favourites, 4 monthly tickets (by clicks when none is given)."""
    items, key = comics(), "clicks"
    for name, value in conditions:
        value = str(value)
        if name == "theme":
            if category(value) is None:
                raise Refuse(-1, "分类不存在")
            items = in_category(value, items)
        elif name == "vip":
            items = [c for c in items if c["vip"] == (value == "1")]
        elif name == "finish":
            items = [c for c in items if finished(c) == (value == "1")]
        elif name == "author":
            items = [c for c in items if str(c["author_id"]) == value]
        elif name == "sort":
            key = SORTS.get(value, "clicks")
        elif name:
            raise Refuse(-1, "参数错误")
    return by(key, items)


def comics_for(arg_name, arg_value):
    return select([(arg_name, arg_value)])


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


# ---- today (list/todayRecommendList): the comics that update on a weekday ----

def today_list(req):
    """list/todayRecommendList?day=1..7 (Monday..Sunday, as TodayContainerFragment counts): the running comics
    whose update days hold that day, newest first, with their newest chapter (WeekDayRD / WeekItemData)."""
    day = req.int("day", 0)
    if not 1 <= day <= 7:
        raise Refuse(-1, "参数错误")
    items = []
    for c in by("updated", [c for c in comics() if day in c.get("update_days", [])]):
        chapter = newest_chapter(c)
        items.append({"uiType": 1, "actionType": 3, "comicId": c["id"], "comicName": c["name"],
                      "chapterId": chapter["id"], "title": "%s %s" % (c["name"], chapter["name"]),
                      "description": chapter["title"] + "：" + c["description"], "author": author_name(c),
                      "cover": wide(req, c), "updateType": 0,
                      "tagList": [{"tagStr": t, "tagColor": 339966 if i == 0 else 996633}
                                  for i, t in enumerate(category_names(c))]})
    chunk, info = paged(req, items)
    return dict(info, comics=chunk, curDay=time.localtime().tm_wday + 1, isNew=False)


def week_comic_list(req):
    """favorite/weekComicList?day=: the comics updating that weekday, marked when the user keeps them as favourites
    (FavouriteWeekComicsReturnData)."""
    day = req.int("day", 0)
    if not 1 <= day <= 7:
        raise Refuse(-1, "参数错误")
    favorites = favorite_ids(req.user)
    items = [{"comicId": c["id"], "name": c["name"], "cover": cover(req, c), "lastUpdateTime": c["updated"],
              "seriesStatus": 1 if finished(c) else 0, "chapterCount": str(len(c["chapters"])),
              "isFavourite": 1 if c["id"] in favorites else 0}
             for c in by("updated", [c for c in comics() if day in c.get("update_days", [])])]
    chunk, info = paged(req, items)
    return dict(info, list=chunk)


def favorite_ids(user):
    """The comics the user keeps as favourites (kept by the account part)."""
    if user is None:
        return set()
    import account
    return set(int(i) for i in account.state(user)["favorites"])


# ---- ranks ----

RANKS = [  # val, title, the comics it ranks, the figure shown
    (1, "人气榜", lambda: by("clicks"), lambda c: "人气 " + count_text(c["clicks"])),
    (2, "收藏榜", lambda: by("favorites"), lambda c: "收藏 " + count_text(c["favorites"])),
    (3, "月票榜", lambda: by("monthly_ticket"), lambda c: "月票 " + count_text(c["monthly_ticket"])),
    (4, "新作榜", lambda: sorted(comics(), key=lambda c: -c["chapters"][0]["published"]),
     lambda c: time.strftime("%m-%d 上线", time.localtime(c["chapters"][0]["published"]))),
    (5, "完结榜", lambda: by("clicks", [c for c in comics() if finished(c)]), lambda c: "人气 " + count_text(c["clicks"])),
]


def ranked(req, val):
    for v, title, ranking, figure in RANKS:
        if v == val:
            # week_ticket only on the ticket rank, the one that sends a timeCache (rank_page)
            return [general_item(req, c, rank=i + 1, click_total=figure(c), week_ticket=c["monthly_ticket"] if v == 3 else 0)
                    for i, c in enumerate(ranking())]
    raise Refuse(-1, "榜单不存在")


def week_start():
    t = time.localtime()
    return time.strftime("%Y%m%d", time.localtime(time.mktime(t) - t.tm_wday * 86400))


def rank_page(req, val):
    """One rank's page (ComicTypeOfRankingRD); timeCache names the week the tickets count for, sent with the ticket
    rank only, as the app re-sorts any page that has one by the tickets it has cached."""
    chunk, info = paged(req, ranked(req, val))
    return dict(info, comics=chunk, timeCache=week_start() if val == 3 else "")


def rank_list_v46(req):
    """list/getRankComicListV4_6[?type=]: without a type the tabs and the first tab's first page, with one that rank's
    page."""
    first = "type" not in req.params
    answer = rank_page(req, RANKS[0][0] if first else req.int("type", 0))
    if first:
        answer["rankTab"] = [{"val": v, "title": title, "defaultValue": "", "rankOptionList": []}
                             for v, title, _, _ in RANKS]
    return answer


def rank_comic_list(req):
    """list/getRankComicList?period=&type=: one rank's page."""
    return rank_page(req, req.int("type", RANKS[0][0]))


def rank_types(req):
    """rank/list: the ranks (RankingTypeReturnData rankinglist)."""
    return {"rankinglist": [{"title": title, "subTitle": "、".join(c["name"] for c in ranking()[:3]),
                             "cover": cover(req, ranking()[0]) if ranking() else req.image("placeholder"),
                             "argName": "rank", "argValue": v, "rankingType": str(v)}
                            for v, title, ranking, _ in RANKS]}


# ---- VIP and subscriptions: module pages like the home's ----

def vip_recommend(req):
    """comic/vipRecommend: the VIP page's modules (NewVipReturnData); voucherDay is 0: VIP is never bought here."""
    vip_chapters = [c for c in by("updated") if any(h["type"] == 1 for h in c["chapters"]) and not c["vip"]]
    return {"curTime": now(), "voucherDay": 0,
            "modules": [module(req, "会员专享", 1, comics_for("vip", 1)[:4], "vip", 1),
                        module(req, "会员抢先看", 3, vip_chapters[:6], "sort", 2)]}


_subscriptions = {}  # user id -> {comic id: auto-buy 0/1}


def subscriptions(user):
    if user["id"] not in _subscriptions:
        _subscriptions[user["id"]] = {int(k): v for k, v in data()["subscriptions"].get(str(user["id"]), {}).items()}
    return _subscriptions[user["id"]]


def subscribe_list(req):
    """subscribe/list: without a page, the subscription page's modules (NewSubscribeReturnData: comics with paid
    chapters); with a page, the logged-in user's subscribed comics with their auto-buy state (SubscribeReturnData)."""
    if "page" not in req.params:
        paid = [c for c in comics() if any(h["type"] == 2 for h in c["chapters"])]
        return {"modules": [module(req, "付费连载", 2, by("updated", [c for c in paid if not finished(c)])[:3], "finish", 0),
                            module(req, "订阅热榜", 3, by("favorites", paid)[:6], "sort", 3),
                            module(req, "完结付费", 2, by("clicks", [c for c in paid if finished(c)])[:3], "finish", 1)]}
    user = req.need_user()
    rows = []
    for comic_id, auto in subscriptions(user).items():
        c = comic(comic_id)
        chapter = newest_chapter(c)
        rows.append({"comic_id": str(c["id"]), "name": c["name"], "cover": cover(req, c),
                     "last_update_time": str(c["updated"]), "chapter_num": str(len(c["chapters"])),
                     "last_update_chapter_id": str(chapter["id"]), "last_update_chapter_name": chapter["name"],
                     "pass_chapter_num": len(c["chapters"]), "buy_charter_num": 0, "cost_num": 0,
                     "is_auto_buy": auto, "is_subscribe": 1, "series_status": 1 if finished(c) else 0,
                     "timeDescription": c["updated"], "worksType": 1})
    chunk, info = paged(req, rows)
    return dict(info, datalist=chunk)


def subscribe_edit(req):
    """subscribe/edit?comicid=&act=: act 1 turns the comic's auto-buy off, 2 on (adding it to the user's list)."""
    user = req.need_user()
    c = comic(req.get("comicid"))
    act = req.int("act", 0)
    if act not in (1, 2):
        raise Refuse(-1, "参数错误")
    subscriptions(user)[c["id"]] = 1 if act == 2 else 0
    return {"comic_id": c["id"], "is_auto_buy": subscriptions(user)[c["id"]]}


def subscribe_details(req):
    """subscribe/details?comicid=: the chapters the user bought of the comic (SubscribeDetailItem list); billing
    never completes here, so none."""
    req.need_user()
    comic(req.get("comicid"))
    return []


# ---- categories: the filter page (list/conditionScreenlists), a list (list/commonComicList), the grid ----

def menu(title, items):
    return {"title": title, "menuItemList": [{"name": n, "argName": a, "argVal": v} for n, a, v in items]}


def edit_params():
    """The filter menus: the first gives the tabs, the fifth the row under them (ClassifyFindComicFragment)."""
    cats = catalog()["categories"]
    return [menu("全部", [(c["name"], "theme", c["id"]) for c in cats]),
            menu("全部进度", [("连载", "finish", 0), ("完结", "finish", 1)]),
            menu("全部类型", [("免费", "vip", 0), ("VIP", "vip", 1)]),
            menu("全部作者", [(a["name"], "author", a["id"]) for a in catalog()["authors"]]),
            menu("综合排序", [("人气最高", "sort", 1), ("最近更新", "sort", 2), ("收藏最多", "sort", 3)])]


def condition_screen(req):
    """list/conditionScreenlists?params=argName:argVal|...: the comics meeting every condition, a page of them, and
    the filter menus (ClassifyEditGridRD)."""
    conditions = [part.split(":", 1) for part in req.get("params").split("|") if ":" in part]
    chunk, info = paged(req, select(conditions), size=12)
    return dict(info, comics=[{"comic_id": c["id"], "name": c["name"], "cover": cover(req, c), "updateType": 0}
                              for c in chunk], editParams=edit_params())


def common_comic_list(req):
    """list/commonComicList?argName=&argValue=: a module's or category's list, a page of it (ComicTypeOfGeneralRD)."""
    items = [general_item(req, c) for c in comics_for(req.get("argName"), req.get("argValue"))]
    chunk, info = paged(req, items)
    return dict(info, comics=chunk, comicNum=len(items))


def category_grid(req):
    """sort/mobileCateList: the category grid (ClassifyGridReturnData): the ranks on top, a cell per category."""
    top = [{"sortName": title, "cover": req.image("icon-" + ["red", "orange", "yellow", "green", "blue"][v - 1]),
            "type": 1, "uiWeight": 1, "extra": {"title": title, "tabList": [{"tabTitle": title, "argName": "rank",
                                                                              "argValue": v, "argCon": 0}]}}
           for v, title, _, _ in RANKS]
    cells = [{"sortName": c["name"], "sortId": c["id"], "argName": "theme", "argValue": c["id"], "type": 2,
              "cover": req.image("icon-" + c["color"]), "canEdit": True, "isLike": False}
             for c in catalog()["categories"]]
    return {"topList": top, "rankingList": cells, "recommendSearch": by("clicks")[0]["name"]}


_feedback = []


def sort_feedback(req):
    """sort/sortFeedBack: asked plainly, the categories a wish can name (ClassifyFeedBackItem list); sent with content
    and/or cateIds, the wish is kept."""
    if "content" in req.params or "cateIds" in req.params:
        if not req.get("content").strip() and not req.get("cateIds").strip():
            raise Refuse(-1, "反馈内容为空")
        _feedback.append({"user": req.user["id"] if req.user else 0, "content": req.get("content"),
                          "cateIds": req.get("cateIds"), "time": now()})
        return {}
    return [{"cateId": c["id"], "tag": c["name"]} for c in catalog()["categories"]]


# ---- search ----

def matches(text, keyword):
    return keyword.lower() in text.lower()


def hot_keywords(req):
    """search/hotkeywordsnew[?page=]: six hot words per page (comic names by clicks), the page to ask next, the
    default word (ClassifySearchingHotRD)."""
    ranked_comics = by("clicks")
    pages = (len(ranked_comics) + 5) // 6
    number = req.int("page", 0) % pages
    items = [{"tag": c["name"], "comicId": c["id"], "isHot": "1" if i < 3 else "0"}
             for i, c in enumerate(ranked_comics[number * 6:number * 6 + 6])]
    return {"hotItems": items, "page": (number + 1) % pages, "defaultSearch": ranked_comics[0]["name"]}


def search_relative(req):
    """search/relative?inputText=: the comics whose names hold the text (ClassifySearchHintItem list)."""
    keyword = req.get("inputText").strip()
    if not keyword:
        raise Refuse(-1, "请输入关键字")
    return [{"comicId": c["id"], "name": c["name"]} for c in by("clicks") if matches(c["name"], keyword)]


def search_result(req):
    """search/searchResult?q=&type=: type 1 the comics whose names, authors or tags hold the keyword, type 2 the
    authors whose names hold it with their works; with none found, searchData carries what to read instead
    (ComicTypeOfGeneralRD)."""
    keyword = req.get("q").strip()
    if not keyword:
        raise Refuse(-1, "请输入关键字")
    if req.int("type", 1) == 2:
        found = [author_row(req, a) for a in catalog()["authors"] if matches(a["name"], keyword)]
    else:
        found = [general_item(req, c) for c in by("clicks")
                 if matches(c["name"], keyword) or matches(author_name(c), keyword)
                 or any(matches(t, keyword) for t in c["tags"] + category_names(c))]
    chunk, info = paged(req, found)
    guess = [] if found else [general_item(req, c) for c in by("clicks")[:3]]
    return dict(info, comics=chunk, searchData=guess, comicNum=len(found))


def author_row(req, a):
    works = by("clicks", [c for c in comics() if c["author_id"] == a["id"]])
    return {"userId": str(a["user_id"] or a["id"]), "nickname": a["name"], "face": req.image("icon-" + a["color"]),
            "workNum": len(works), "comicList": [{"comic_id": c["id"], "name": c["name"], "cover": cover(req, c),
                                                  "wideCover": wide(req, c)} for c in works]}


def novel_search(req):
    """search/novelSearch?inputText=: the novels whose names, authors or tags hold the keyword (novelList)."""
    keyword = req.get("inputText").strip()
    if not keyword:
        raise Refuse(-1, "请输入关键字")
    found = [novel_item(req, n) for n in sorted(catalog()["novels"], key=lambda n: -n["clicks"])
             if matches(n["name"], keyword) or matches((author(n["author_id"]) or {}).get("name", ""), keyword)
             or any(matches(t, keyword) for t in n["tags"])]
    chunk, info = paged(req, found)
    return dict(info, novelList=chunk, comics=[], searchData=[])


def author_works(req):
    """comic/authorworks?authorName=: an author's comics, the author named by user id, author id or name."""
    key = req.get("authorName")
    found = [a for a in catalog()["authors"] if key in (str(a["id"]), str(a["user_id"]), a["name"])
             and key not in ("", "0")]
    if not found:
        raise Refuse(-1, "作者不存在")
    items = [general_item(req, c) for c in by("clicks") if c["author_id"] == found[0]["id"]]
    chunk, info = paged(req, items)
    return dict(info, comics=chunk, comicNum=len(items))


def read_recommend(req):
    """comic/readRecommend[?comic_id=]: comics to read next: the most read ones, without the one given
    (ReadRecommendItem list)."""
    skip = req.int("comic_id", 0)
    return [general_item(req, c) for c in by("clicks") if c["id"] != skip][:6]


# ---- light novels: the novel tab's page, its lists, the novel filter page ----

def novels():
    return catalog()["novels"]


def select_novels(conditions):
    """Novels meeting every (argName, argValue): theme = a category, finish = 1 or 0; sort as for comics."""
    items, key = novels(), "clicks"
    for name, value in conditions:
        value = str(value)
        if name == "theme":
            if category(value) is None:
                raise Refuse(-1, "分类不存在")
            items = [n for n in items if int(value) in n["categories"]]
        elif name == "finish":
            items = [n for n in items if (n["status"] == "完结") == (value == "1")]
        elif name == "sort":
            key = {"2": "updated", "3": "favorites"}.get(value, "clicks")
        elif name:
            raise Refuse(-1, "参数错误")
    return sorted(items, key=lambda n: -n[key])


def novel_module(req, title, items, arg_name, arg_value):
    """A novel module of the novel tab (moduleType 6): each entry a group of one novel."""
    return {"moduleType": 6, "uiType": 2,
            "moduleInfo": {"title": title, "argName": arg_name, "argValue": arg_value, "canMore": True},
            "items": [[{"novelId": n["id"], "title": n["name"], "cover": req.image("cover-" + n["color"]),
                        "subTitle": (n["chapters"][-1]["name"] if n["chapters"] else n["description"])}]
                      for n in items]}


def novel_recommend(req):
    """comic/recommendList: the novel tab's page (BoutiqueReturnData of novel modules)."""
    modules = [novel_module(req, "人气轻小说", select_novels([("sort", 1)])[:3], "sort", 1),
               novel_module(req, "最近更新", select_novels([("sort", 2)])[:3], "sort", 2)]
    for cat in catalog()["categories"]:
        members = select_novels([("theme", cat["id"])])
        if members:
            modules.append(novel_module(req, cat["name"] + "小说", members[:3], "theme", cat["id"]))
    return {"modules": modules, "textItems": [], "galleryItems": [], "curTime": now(),
            "defaultSearch": select_novels([])[0]["name"], "showPageName": "recommend_novel"}


def novel_more_list(req):
    """novel/recommend/getNovelMoreList?argName=&argValue=: a novel module's list ("list" of ComicTypeOfGeneralRD)."""
    items = [novel_item(req, n) for n in select_novels([(req.get("argName"), req.get("argValue"))])]
    chunk, info = paged(req, items)
    return dict(info, list=chunk, comics=[])


def novel_classify(req):
    """novel/NovelClassify/getNovelClassifyList?params=argName:argVal|...: the novel filter page (ClassifyEditGridRD)."""
    conditions = [part.split(":", 1) for part in req.get("params").split("|") if ":" in part]
    chunk, info = paged(req, select_novels(conditions), size=12)
    cats = [c for c in catalog()["categories"] if any(c["id"] in n["categories"] for n in novels())]
    return dict(info, comics=[{"novel_id": n["id"], "name": n["name"], "cover": req.image("cover-" + n["color"])}
                              for n in chunk],
                editParams=[menu("全部", [(c["name"], "theme", c["id"]) for c in cats]),
                            menu("全部进度", [("连载", "finish", 0), ("完结", "finish", 1)]),
                            menu("综合排序", [("人气最高", "sort", 1), ("最近更新", "sort", 2), ("收藏最多", "sort", 3)])])


# ---- first-run favourites: comics to keep, by the reader's side (boys' / girls' categories) ----

BOYS, GIRLS = (1, 4, 5), (2, 3, 6)


def fav_recommend(req):
    """comic/favRecommend: comics to keep for boys and for girls, with each side's share of all reads
    (percent), and the default picks (FavoriteRecommendRD)."""
    def side(cats):
        items = by("clicks", [c for c in comics() if any(x in cats for x in c["categories"][:1])])
        share = sum(c["clicks"] for c in items) * 100 // max(1, sum(c["clicks"] for c in comics()))
        return {"percent": share, "comics": [fav_comic(req, c, i < 3) for i, c in enumerate(items)]}
    return {"boyRd": side(BOYS), "girlRd": side(GIRLS),
            "favDefault": {"maxNum": 6, "comics": [fav_comic(req, c, True) for c in by("clicks")[:3]]}}


def fav_comic(req, c, selected):
    return {"comicId": c["id"], "name": c["name"], "cover": cover(req, c), "chapterCount": len(c["chapters"]),
            "select": selected}


# ---- ads: self-served, each promoting a comic of the data set ----

def ad_config(req):
    """ad/adConf: where the app's own ads go (AdConfigReturnData list): page, slot id, place in the page."""
    return [dict(a, type=1) for a in data()["ad_config"]]


def ad_locat(req):
    """ad/adLocat?locat_id=: the ads of a slot (AD list), none for a slot without ads."""
    slot = data()["ads"].get(req.get("locat_id"), [])
    return [link_ad(req, a) if "link" in a else comic_ad(req, comic(a["comic"]), title=a["title"], content=a["content"])
            for a in slot]


def link_ad(req, a):
    """A self-served ad (AD) that opens a web page (link type 2; its url, title and skipType go in ext)."""
    return {"id": a["id"], "title": a["title"], "content": a["content"], "linkType": 2, "cover": req.image(a["icon"]),
            "ext": [{"key": k, "val": v} for k, v in sorted(a["link"].items())]}


def login_ad(req):
    """ad/login: the login page's picture ad (AD list), from the slot "login"."""
    return [comic_ad(req, comic(a["comic"]), title=a["title"], content=a["content"]) for a in data()["ads"]["login"]]


def mobile_ad(req):
    """ad/mobileAd: the monthly-pay page's banner (MobileVIPAD), from the slot "vip"; a tap opens its picture (type 2)."""
    slot = data()["ads"].get("vip", [])
    if not slot:
        return {"show_ad": False, "type": 0}
    return {"show_ad": True, "type": 2, "ad_pic": wide(req, comic(slot[0]["comic"])),
            "url": wide(req, comic(slot[0]["comic"]))}


# ---- update check, crash logs ----

def version_key(text):
    try:
        return tuple(int(p) for p in text.split("."))
    except ValueError:
        return ()


def package():
    """The latest version's package (version/apk)."""
    return apk_package("version", "version.json", data()["latest_version"])


def version_apk(req):
    return Raw(package(), "application/vnd.android.package-archive")


def new_version(req):
    """version/newVersion: the data set's latest version when the app's (the common parameter v) is older, else no
    update (UpdateRD; the package's size in KB, as UpdateResultReceiver reads it; its URL and MD5 those of
    version/apk)."""
    latest = data()["latest_version"]
    if version_key(req.get("v")) >= version_key(latest["name"]):
        return {"updateInfo": None}
    return {"updateInfo": {"name": latest["name"], "code": latest["code"], "apk_name": "u17-%s.apk" % latest["name"],
                           "apk_url": "%s/android/phone/version/apk" % req.base(), "size": latest["size"],
                           "apk_md5": hashlib.md5(package()).hexdigest(), "force_update": False,
                           "update_content": latest["content"],
                           "update_time": latest["time"], "game_channel_visbal": 0, "is_game_h5": False, "cpu": ""}}


_crash_logs = []


def upload_log(req):
    """UploadError/newUploadLog?fileName=&brand=&sdk=: a crash log (a zip as the body) is kept for the run."""
    if not req.get("fileName"):
        raise Refuse(-1, "参数错误")
    _crash_logs.append({"fileName": req.get("fileName"), "brand": req.get("brand"), "sdk": req.get("sdk"),
                        "time": now()})
    return {"count": len(_crash_logs)}


_device_reports = {}


def mobile_status(req):
    """uploadError/mobileStatus?push_id= (a push asking for the device status, CustomBugIntentService.uploadStatus):
    the posted status is kept under a new log id, which the app stores and sends back with its packed logs."""
    log_id = len(_device_reports) + 1
    _device_reports[log_id] = {"status": dict(req.params), "time": now(), "logs": []}
    return {"log_id": log_id}


def upload_push_log(req):
    """uploadError/uploadLog?log_id=&push_id=[&reason=] (a push asking for the logs): the packed logs (a zip as the
    body), or the reason none are sent, are kept for that log id."""
    report = _device_reports.get(req.int("log_id"))
    if report is None:
        raise Refuse(-1, "logId有误")
    report["logs"].append({"push_id": req.get("push_id"), "zip": req.files.get("body"), "reason": req.get("reason"),
                           "time": now()})
    return {"count": len(report["logs"])}


ROUTES = {
    "config/tabConfig": tab_config,
    "system/config": system_config,
    "system/dnsSet": dns_set,
    "system/getGlobalNotice": global_notice,
    "device/addDeviceInfo": add_device_info,
    "mta/index": mta_index,
    "comic/boutiqueListNew": boutique,
    "ad/globeDialog": globe_dialog,
    "list/todayRecommendList": today_list,
    "favorite/weekComicList": week_comic_list,
    "list/getRankComicListV4_6": rank_list_v46,
    "list/getRankComicList": rank_comic_list,
    "rank/list": rank_types,
    "comic/vipRecommend": vip_recommend,
    "subscribe/list": subscribe_list,
    "subscribe/edit": subscribe_edit,
    "subscribe/details": subscribe_details,
    "list/conditionScreenlists": condition_screen,
    "list/commonComicList": common_comic_list,
    "sort/mobileCateList": category_grid,
    "sort/sortFeedBack": sort_feedback,
    "search/hotkeywordsnew": hot_keywords,
    "search/relative": search_relative,
    "search/searchResult": search_result,
    "search/novelSearch": novel_search,
    "comic/authorworks": author_works,
    "comic/readRecommend": read_recommend,
    "comic/recommendList": novel_recommend,
    "comic/favRecommend": fav_recommend,
    "novel/recommend/getNovelMoreList": novel_more_list,
    "novel/NovelClassify/getNovelClassifyList": novel_classify,
    "ad/adConf": ad_config,
    "ad/adLocat": ad_locat,
    "ad/login": login_ad,
    "ad/mobileAd": mobile_ad,
    "version/newVersion": new_version,
    "version/apk": version_apk,
    "UploadError/newUploadLog": upload_log,
    "uploadError/mobileStatus": mobile_status,
    "uploadError/uploadLog": upload_push_log,
}
