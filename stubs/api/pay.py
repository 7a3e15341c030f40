# Stand-in for the app's server (which can't be had here), written from the app's callers: the pay part.
"""Recharge, VIP, the phone monthly plan and chapter purchase answer unpaid: prices, pay ways, VIP plans and
recharge lists come from data/pay.json and the catalog; an order is created and stays unpaid, and its status check
says so; nothing bought ever completes. Monthly tickets: a logged-in user's tickets (users.json "ticket") are cast
on a comic, lowering the user's count and raising the comic's monthly_ticket; gifts and tickets paid in coins answer
unpaid. Fixed hosts (reached through the JVM proxy setting): the game host (game list, details, APK files), the game
centre page, and the carrier free-flow hosts, which answer that this line has no free-data plan.
"""
import base64
import json
import re
from html import escape

from novels import chapters as seen_chapters, find_chapter, viewable
from reading import reading_tickets
from server import LOCK, Raw, Refuse, apk_package, catalog, comic, load, novel, now, user_by_id

UNPAID = -1  # a payment that did not complete; the pay screens show its message
NOT_ENOUGH_TICKETS = -2  # GiftPresenter.RESULT_INVALID_COUNT: the gift screens send the user to get tickets
ORDER_NOT_FOUND = -21701  # BasePayPresenter.ERROR_ORDER_NOT_FOUND

_orders = {}  # order id -> order; kept for the run, never paid
_votes = {}  # (comic id, user id) -> monthly tickets the user cast on the comic
_ticket_log = []  # every ticket cast: user id, comic id, count, time


def data():
    return load("pay")


def _int_list(value):
    """A JSON list of ids as the app sends it, plain or Base64 (comic/getComicPrice)."""
    text = (value or "").strip()
    if text and not text.startswith("["):
        try:
            text = base64.b64decode(text).decode("utf-8")
        except (ValueError, UnicodeDecodeError):
            raise Refuse(-1, "参数错误")
    try:
        return [int(x) for x in json.loads(text or "[]")]
    except (ValueError, TypeError):
        raise Refuse(-1, "参数错误")


def _face(req, u):
    return req.image("icon-%s" % u.get("color", "gray"))


# ---- orders: created, never paid ----

def _recharge_item(product_id, num):
    for item in data()["recharge"]:
        if item["product_id"] == product_id or (not product_id and item["recharge_num"] == num):
            return item
    raise Refuse(-1, "充值套餐不存在")


def _vip_item(product_id, months):
    for item in data()["vip"]["months"]:
        if item["product_id"] == product_id or (not product_id and item["month"] == months and not item.get("phone_pay")):
            return item
    raise Refuse(-1, "VIP套餐不存在")


def _new_order(req, user, product, title, money, way):
    order_id = "%d%04d%05d" % (now(), len(_orders) + 1, user["id"])
    _orders[order_id] = {"id": order_id, "user": user["id"], "product": product, "title": title, "money": money,
                         "way": way, "created": now(), "paid": False}
    return _orders[order_id]


def _cashier_url(req, order):
    return "%s/android/phone/pay/cashier?order_id=%s" % (req.base(), order["id"])


def create_order(req, product, num, money, way, sku):
    """An order for coins, VIP months or an auto-renew signing; the price must be the package's."""
    user = req.need_user()
    if way == "coinpay":
        raise Refuse(-1, "妖气币不能用于此订单，请选择其他支付方式")
    if product == "coin":
        item = _recharge_item(sku, num)
        title, price = "%d妖气币" % item["recharge_num"], item["price"]
    elif product == "vip":
        item = _vip_item(sku, num)
        title, price = "%s VIP会员" % item["title"], item["price"]
    elif product == "sign":
        title, price = "VIP连续包月签约", money
    else:
        raise Refuse(-1, "商品类型错误")
    if abs(money - price) > 0.001:
        raise Refuse(-1, "订单金额与套餐价格不符")
    order = _new_order(req, user, product, title, price, way)
    # pay_type 1: the pay app opens the cashier page at this URL; the stand-in's page says the order is unpaid
    return {"orderid": order["id"], "order_id": order["id"], "pay_type": 1, "message": _cashier_url(req, order),
            "productName": title, "amount": "%.2f" % price, "totalFee": price, "createTime": order["created"],
            "prepayid": order["id"], "timestamp": str(order["created"]), "noncestr": order["id"][-8:]}


def alipay(req):
    """pay/alipay (ApiUrls.alipayUrl): the order of BasePayPresenter.createPayOrder."""
    return create_order(req, req.get("product"), req.int("product_num"), _money(req.get("total_money")),
                        req.get("way"), req.get("product_id"))


def create_order_v2(req):
    """pay/createOrder (U17NetCfg.getPayOrderUrl)."""
    return create_order(req, "vip" if req.int("recharge") == 0 else "coin", req.int("product_num"),
                        _money(req.get("rmb")), req.get("pay_way"), "")


def _money(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        raise Refuse(-1, "订单金额有误")


def _order(req, order_id):
    user = req.need_user()
    order = _orders.get(order_id or "")
    if order is None or order["user"] != user["id"]:
        raise Refuse(ORDER_NOT_FOUND, "订单不存在")
    return order


def order_status(req):
    """pay/alipayStatus and MonthPay/monthCheck: the order is there and unpaid."""
    order = _order(req, req.get("order_id") or req.get("orderId"))
    raise Refuse(UNPAID, "订单%s未支付（%s，%.2f元）" % (order["id"], order["title"], order["money"]))


def cashier(req):
    """The page an order's pay_type 1 message points at: what the order is, and that it is unpaid."""
    order = _orders.get(req.get("order_id"))
    text = "订单不存在" if order is None else "订单%s：%s，%.2f元，未支付。" % (order["id"], order["title"], order["money"])
    return Raw("<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><p>%s</p></body></html>"
               % escape(text), "text/html; charset=utf-8")


def pay_with_coins(req):
    """vip/buyVipToCoin: VIP paid with coins; a short balance is refused, otherwise it stays unpaid."""
    user = req.need_user()
    item = _vip_item(req.get("product_id"), req.int("product_num"))
    cost = item["price"] * 100
    if user["coin"] < cost:
        raise Refuse(UNPAID, "妖气币余额不足，还差%d妖气币" % (cost - user["coin"]))
    raise Refuse(UNPAID, "妖气币支付未完成，%s VIP会员未开通" % item["title"])


def coin_pay(req):
    """pay/coinPay (U17NetCfg.getCoinPayUrl)."""
    req.need_user()
    raise Refuse(UNPAID, "妖气币支付未完成，订单未支付")


def unsign(req):
    """pay/unsign: closing auto-renew; nothing was ever signed, as no signing completes."""
    req.need_user()
    raise Refuse(-1, "您没有开通自动续费")


# ---- lists: recharge packages, VIP plans ----

def recharge_list(req):
    """pay/rechargeList and vip/getRechargeInfo: RechargeItem rows."""
    return [{"product_id": item["product_id"], "price": item["price"], "recharge_num": item["recharge_num"],
             "reading_ticket_num": item["reading_ticket_num"], "is_recommend": item.get("is_recommend", False),
             "first_recharge": False, "discountVoucher": []} for item in data()["recharge"]]


def vip_months(req):
    """vip/vipMonths: VIPMonthListResult from the VIP plans."""
    user = req.need_user()
    vip = data()["vip"]
    months = []
    for item in vip["months"]:
        months.append({"product_id": item["product_id"], "month": item["month"], "price": item["price"],
                       "cost_price": item["cost_price"], "title": item["title"], "recommend": item.get("recommend", False),
                       "auto_pay": item.get("auto_pay", False), "phone_pay": item.get("phone_pay", False),
                       "active_content": item.get("active_content", ""), "is_able": True,
                       "unit_price": item["price"] * 100 // item["month"] // 100,
                       "ticket_description": "每月赠送%d张月票" % vip["monthly_tickets"], "discount_voucher": []})
    selected = next((i + 1 for i, m in enumerate(months) if m["recommend"]), 1)
    return {"active_description": vip["description"], "months": months, "reading_ticket": user["reading_ticket"],
            "selected": selected, "icons": [], "comics": [], "vip_level": []}


def vip_records(req):
    """vip/getRechargeVipList: paid VIP orders (none is ever paid)."""
    paid = [o for o in _orders.values() if o["paid"] and o["product"] == "vip"]
    return {"vipRechargeRecords": [{"orderNumber": o["id"], "orderName": o["title"], "orderMoney": "%.2f" % o["money"],
                                    "orderPlatform": o["way"], "rechargeTime": o["created"]} for o in paid],
            "hasMore": False, "page": 1}


# ---- the phone monthly plan ----

def _mobile(req):
    mobile = req.get("mobile")
    if not re.match(r"^1\d{10}$", mobile):
        raise Refuse(-1, "手机号码有误")
    return mobile


def phone_pay_way(req):
    """MonthPay/getbefore and pay/payWay: how the plan is ordered for this number (PayWayRD)."""
    if req.get("mobile"):
        _mobile(req)
    plan = data()["phone_plan"]
    return {"scheme": plan["scheme"], "spnumber": plan["spnumber"], "sms_msg": plan["sms_msg"]}


def phone_code(req):
    """MonthPay/getcode: creates the plan's order for the number (PhoneCodeRD)."""
    user = req.need_user()
    mobile = _mobile(req)
    item = next(m for m in data()["vip"]["months"] if m.get("phone_pay"))
    order = _new_order(req, user, "phone", "%s（%s）" % (item["title"], mobile), item["price"], "phone")
    return {"order_id": order["id"]}


def phone_pay(req):
    """MonthPay/pay: the carrier charge is not made, so the plan stays unpaid."""
    user = req.need_user()
    mobile = _mobile(req)
    if not any(o["user"] == user["id"] and o["product"] == "phone" and mobile in o["title"] for o in _orders.values()):
        raise Refuse(-1, "请先获取验证码")
    raise Refuse(UNPAID, "话费支付未完成，%s的话费包月订单未支付" % mobile)


# ---- chapters: prices and purchases ----

def _chapters(c, ids):
    by_id = {ch["id"]: ch for ch in c["chapters"]}
    missing = [i for i in ids if i not in by_id]
    if missing:
        raise Refuse(-1, "章节不存在")
    return [by_id[i] for i in ids]


def comic_price(req):
    """comic/getComicPrice: ComicPriceRD for the chosen chapters and those left unread."""
    user = req.need_user()
    c = comic(req.get("comic_id"))
    chosen = _chapters(c, _int_list(req.get("chapter_ids")))
    left = _chapters(c, _int_list(req.get("left_chapter_ids")))
    chosen_price = sum(ch["price"] for ch in chosen if ch["type"] != 0)
    all_prices = sorted((ch["price"] for ch in chosen + [x for x in left if x not in chosen] if ch["type"] != 0), reverse=True)
    tickets = reading_tickets(user, c)
    with_tickets = sum(all_prices[tickets:])
    return {"chapter_price": chosen_price, "chapter_original_price": chosen_price, "payment_amount": chosen_price,
            "comic_price": sum(all_prices), "comic_original_price": sum(all_prices),
            "comic_price_with_ticket": with_tickets, "user_ticket": tickets,
            "limited_voucher_num": 0, "discount": 0, "discountType": 1, "allDiscount": 0, "allDiscountType": 1,  # 1: no discount
            "discountedPrice": 0, "newDiscount": 0}


def _unpaid_chapters(req, c, chapters):
    user = req.need_user()
    if len(chapters) <= reading_tickets(user, c):  # the app sends a reading-ticket purchase here too
        raise Refuse(UNPAID, "阅读券兑换未完成，《%s》章节仍未解锁" % c["name"])
    _unpaid_coins(user, c, chapters)


def _unpaid_coins(user, work, chapters):
    """Chapters of a comic or novel paid with coins: a short balance is refused, otherwise it stays unpaid."""
    cost = sum(ch["price"] for ch in chapters if ch["type"] != 0)
    if cost > user["coin"]:
        raise Refuse(UNPAID, "妖气币余额不足，购买需%d妖气币，您有%d妖气币" % (cost, user["coin"]))
    raise Refuse(UNPAID, "妖气币支付未完成，《%s》%s仍未解锁" % (work["name"], "、".join(ch["name"] for ch in chapters)))


def buy_chapters(req):
    """buyChapter/buy: the chosen chapters of a comic paid with coins."""
    req.need_user()
    c = comic(req.get("comicId") or req.get("comic_id"))
    return _unpaid_chapters(req, c, _chapters(c, _int_list(req.get("chapter"))))


def subscribe(req):
    """buyChapter/subscribe: every paid chapter of the comic."""
    req.need_user()
    c = comic(req.get("comic_id") or req.get("comicId"))
    return _unpaid_chapters(req, c, [ch for ch in c["chapters"] if ch["type"] != 0])


def use_reading_tickets(req):
    """buyChapter/buyVip: reading tickets are not spent here, so the chapters stay locked."""
    user = req.need_user()
    c = comic(req.get("comicId"))
    chapters = _chapters(c, _int_list(req.get("chapter")))
    tickets = reading_tickets(user, c)
    if len(chapters) > tickets:
        raise Refuse(-1, "阅读券不足，需要%d张，您有%d张" % (len(chapters), tickets))
    raise Refuse(UNPAID, "阅读券兑换未完成，《%s》章节仍未解锁" % c["name"])


def timed_reading(req):
    """buyChapter/timedReadingInfo: the user's coins and the comic's timed reading (none is bought)."""
    user = req.need_user()
    c = comic(req.get("comic_id"))
    return {"coin": user["coin"], "message": "《%s》暂无已购买的限时阅读" % c["name"]}


def buy_timed_reading(req):
    """buyChapter/buyTimedReading."""
    req.need_user()
    c = comic(req.get("comic_id"))
    raise Refuse(UNPAID, "妖气币支付未完成，《%s》限时阅读未开通" % c["name"])


def _novel_offer(n, chosen, total):
    """BookPriceInfo for buying the chosen chapters; the order id names the novel, then the chapters."""
    price = sum(ch["price"] for ch in chosen)
    order_id = "-".join(str(x) for x in [n["id"]] + [ch["id"] for ch in chosen]) if chosen else ""
    return {"buy_price": price, "original_buy_price": price, "all_chapter_price": str(total),
            "buy_chapter_num": len(chosen), "order_id": order_id}


def novel_price(req):
    """novel/buyChapter/getPrice: BookPriceRD for the chapter and for all the novel's chapters still unpaid."""
    user = req.need_user()
    n = novel(req.get("novel_id"))
    chapter = find_chapter(n, req.get("chapter_id"))
    unpaid = [ch for ch in seen_chapters(n, user) if not viewable(ch)]
    total = sum(ch["price"] for ch in n["chapters"] if ch["type"] != 0)
    return {"chapter": _novel_offer(n, [ch for ch in unpaid if ch is chapter], total),
            "novel": _novel_offer(n, unpaid, total)}


def novel_buy(req):
    """novel/buyChapter/buy: the chapters of an order that novel/buyChapter/getPrice gave, paid with coins."""
    user = req.need_user()
    n = novel(req.get("novel_id"))
    ids = req.get("order_id").split("-")
    if ids[0] != str(n["id"]) or len(ids) < 2:
        raise Refuse(ORDER_NOT_FOUND, "订单不存在")
    _unpaid_coins(user, n, [find_chapter(n, i) for i in ids[1:]])


def avg_info(req):
    """AvgGame/getAvgInfo: the data set has no interactive chapters."""
    raise Refuse(-1, "互动游戏不存在")


def buy_avg(req):
    req.need_user()
    raise Refuse(-1, "互动游戏不存在")


# ---- monthly tickets and gifts ----

def _voted(comic_id, user_id):
    return _votes.get((int(comic_id), int(user_id)), 0)


def _fans(req, c, user):
    """The comic's fans by tickets cast, as GiftRankData rows."""
    rows = sorted(((n, uid) for (cid, uid), n in _votes.items() if cid == c["id"] and n > 0), reverse=True)
    fans = []
    for rank, (n, uid) in enumerate(rows, 1):
        u = user_by_id(uid)
        fans.append({"user_id": str(uid), "nickname": u["nickname"], "face": _face(req, u), "total": str(n),
                     "rank": str(rank), "grade": u["level"], "title": _fan_title(n), "is_self": int(uid == user["id"])})
    return fans


def _fan_title(n):
    return "铁杆粉丝" if n >= 3 else ("粉丝" if n > 0 else "路人")


def _ticket_rank(c, key):
    """1-based place of the comic among all comics by tickets (key: this month's or last month's)."""
    return 1 + sum(1 for x in catalog()["comics"] if key(x) > key(c))


def _last_month(c):
    return data()["last_month_ticket"].get(str(c["id"]), 0)


def _ticket_items(req):
    t = data()["ticket"]
    return [{"ticket_title": t["title"], "ticket_description": t["description"], "ticket_img": req.image("icon-red"),
             "comment_content": t["descs"][0]}]


def _gift_items(req):
    return [{"gift_type": g["gift_type"], "gift_name": g["gift_name"], "gift_title": g["gift_name"],
             "gift_price": g["gift_price"], "gift_img": req.image("icon-%s" % g["color"]),
             "gift_description": g["gift_description"], "comment_content": g["gift_description"]} for g in data()["gifts"]]


def _ticket_state(c, user):
    t = data()["ticket"]
    voted = _voted(c["id"], user["id"])
    return {"userTicket": user["ticket"], "votedTicketNum": voted, "voteMaxNum": t["vote_max"],
            "voteNum": max(0, t["vote_max"] - voted), "votedCoinTicketNum": 0, "userCoin": user["coin"]}


def ticket_info(req):
    """ticket/getTicketInfo: GiftPreData, the comic's tickets and ranks and the user's part in them."""
    user = req.need_user()
    c = comic(req.get("comic_id"))
    fans = _fans(req, c, user)
    mine = next((f for f in fans if f["is_self"]), None)
    rank = _ticket_rank(c, lambda x: x["monthly_ticket"])
    above = [x["monthly_ticket"] for x in catalog()["comics"] if x["monthly_ticket"] > c["monthly_ticket"]]
    gap = (min(above) - c["monthly_ticket"] + 1) if above else 0
    state = _ticket_state(c, user)
    t = data()["ticket"]
    result = dict(state, comicName=c["name"], cover=req.image("cover-%s" % c["color"]),
                  ticket_num=str(c["monthly_ticket"]), ticket_rank=str(_ticket_rank(c, _last_month)),
                  ticket_desc="本月第%d名" % rank, list_gap=gap,
                  list_gap_desc=("距上一名还差" if gap else "本月月票第一名"),
                  voteNum=state["voteNum"], user_ticket_num=_voted(c["id"], user["id"]), user_gift_worth=0,
                  user_title=_fan_title(_voted(c["id"], user["id"])), gift_worth="0", gift_rank="未上榜",
                  ten_user_ticket_list=fans[:10], ten_user_gift_list=[], gift_total_list=[], rank_type=0,
                  ticketList=_ticket_items(req), giftList=_gift_items(req), ticketDescList=t["descs"],
                  description=t["description"], multiple=1, rewardTicketList=[],
                  current_user={"user_id": str(user["id"]), "nickname": user["nickname"], "face": _face(req, user),
                                "grade": str(user["level"]), "title": _fan_title(_voted(c["id"], user["id"])),
                                "total": str(_voted(c["id"], user["id"])),
                                "rank": mine["rank"] if mine else "未上榜"})
    return result


def reward_info(req):
    """ticket/getUserRewardInfo: GiftDialogData, what the user can give the comic."""
    user = req.need_user()
    c = comic(req.get("comic_id"))
    t = data()["ticket"]
    state = _ticket_state(c, user)
    return {"comic_id": str(c["id"]), "comic_name": c["name"], "cover": req.image("cover-%s" % c["color"]),
            "ticket": {"userTicket": state["userTicket"], "voteNum": state["voteNum"],
                       "votedTicketNum": state["votedTicketNum"], "voteMaxNum": state["voteMaxNum"],
                       "votedPageType": False},
            "coinTicket": {"maxCoin": t["coin_ticket_max"], "userCoin": user["coin"]},  # maxCoin: most tickets at once
            "gift": {"maxGift": 99, "userCoin": user["coin"], "giftList": _gift_items(req)},
            "ticketList": _ticket_items(req), "ticketDescList": t["descs"]}


def cast(req):
    """ticket/cast: type 1 casts tickets the user holds; type 2 (tickets bought with coins) answers unpaid."""
    user = req.need_user()
    c = comic(req.get("comicid"))
    count = req.int("pTicketNum")
    if req.int("type", 1) != 1:
        raise Refuse(UNPAID, "妖气币支付未完成，月票未购买")
    if count <= 0:
        raise Refuse(-1, "请选择月票数量")
    if count > user["ticket"]:
        raise Refuse(NOT_ENOUGH_TICKETS, "月票不足，您有%d张月票" % user["ticket"])
    state = _ticket_state(c, user)
    if count > state["voteNum"]:
        raise Refuse(-1, "每部作品每月最多投%d张月票，本月还可投%d张" % (state["voteMaxNum"], state["voteNum"]))
    with LOCK:
        user["ticket"] -= count
        c["monthly_ticket"] += count
        _votes[(c["id"], user["id"])] = _voted(c["id"], user["id"]) + count
        _ticket_log.append({"user": user["id"], "comic": c["id"], "num": count, "date": now()})
    state = _ticket_state(c, user)
    fans = _fans(req, c, user)
    mine = next(f for f in fans if f["is_self"])
    return dict(state, monthTicket=c["monthly_ticket"], addTicketNum=count, addGiftNum=0,
                user_ticket_num=int(mine["total"]), user_gift_worth=0, user_title=mine["title"],
                ten_user_ticket_list=fans[:10], ten_user_gift_list=[], gift_total_list=[],
                currentRank=mine["rank"], currentDesc="《%s》本月月票%d张" % (c["name"], c["monthly_ticket"]))


def reward(req):
    """ticket/rewardTicket: gifts and tickets paid in coins answer unpaid."""
    user = req.need_user()
    c = comic(req.get("comicid"))
    count = req.int("pTicketNum")
    if req.get("userid"):  # a gift (ApiUrls.buildComicGiftUrl sends its type as userid)
        gift = next((g for g in data()["gifts"] if g["gift_type"] == req.int("userid")), None)
        if gift is None:
            raise Refuse(-1, "请选择礼物")
        cost = count * gift["gift_price"]
    else:  # tickets bought with coins (ApiUrls.rewardTicketUrl)
        cost = count * data()["ticket"]["coin_ticket_price"]
    if count <= 0:
        raise Refuse(-1, "您没有选择数量！")
    if cost > user["coin"]:
        raise Refuse(UNPAID, "妖气币余额不足，需要%d妖气币，您有%d妖气币" % (cost, user["coin"]))
    raise Refuse(UNPAID, "妖气币支付未完成，给《%s》的打赏未送出" % c["name"])


def price_list(req):
    """ticket/priceList: coin prices of tickets for the comic (TicketActivityDialogMode)."""
    user = req.need_user()
    c = comic(req.get("comicid"))
    t = data()["ticket"]
    return dict(_ticket_state(c, user), comicName=c["name"], ticketList=_ticket_items(req),
                prices=[{"num": n, "price": n * t["coin_ticket_price"]} for n in range(1, t["coin_ticket_max"] + 1)])


def ticket_log(req):
    """ticket/log: the user's monthly-ticket records (ConsumptionReturnData)."""
    user = req.need_user()
    rows = [{"date": e["date"], "type": 1, "num": e["num"],
             "message": "为《%s》投出%d张月票" % (comic(e["comic"])["name"], e["num"])}
            for e in reversed(_ticket_log) if e["user"] == user["id"]]
    return {"list": rows, "page": 1, "hasMore": False}


def last_month(req):
    """ticket/getLastMonth: last month's ticket ranking (GiftLastMonthRankData rows)."""
    comics = sorted(catalog()["comics"], key=_last_month, reverse=True)
    return [{"ticket_rank": i, "comic_id": str(c["id"]), "comic_name": c["name"],
             "comic_auth": _author_name(c), "comic_cover": req.image("cover-%s" % c["color"]),
             "tag_list": c.get("tags", []), "ticket_total": str(_last_month(c))} for i, c in enumerate(comics, 1)]


def _author_name(c):
    a = next((x for x in catalog()["authors"] if x["id"] == c.get("author_id")), None)
    return a["name"] if a else ""


def week_rank(req):
    """list/getLastWeekTicketGiftList: comics by tickets (type ticket) or by gifts (type gift; none paid)."""
    if req.get("type") == "gift":
        return {"comicList": [], "page": 1, "hasMore": False}
    comics = sorted(catalog()["comics"], key=lambda x: x["monthly_ticket"], reverse=True)
    rows = [{"comic_id": c["id"], "name": c["name"], "author": _author_name(c), "cover": req.image("cover-%s" % c["color"]),
             "tags": c.get("tags", []), "num": str(c["monthly_ticket"]), "rank": str(i),
             "trend": _ticket_rank(c, _last_month) - i} for i, c in enumerate(comics, 1)]
    return {"comicList": rows, "page": 1, "hasMore": False}


# ---- the game host (ApiUrls.gameApiBase) and the game centre page ----

GAME_HOST = "game.comicsite.example"
def _apk(game):
    """The game's package; its size is what the game list reports."""
    return apk_package("game-%s" % game["id"], "game.json", game)


def _game_base(req):
    return "http://%s/game/mobile/" % GAME_HOST


def _game(req, g):
    base = _game_base(req)
    return {"appId": g["id"], "title": g["title"], "desc": g["desc"], "appPackageName": g["package"],
            "coverUrl": req.image("icon-%s" % g["color"]), "largeCoverUrl": req.image("wide-%s" % g["color"]),
            "dowmLoadUrl": base + "down/%d" % g["id"], "downUrl": base + "apk/%d.apk" % g["id"],
            "size": len(_apk(g)), "downloadTimes": g["downloads"], "gameType": g["type"]}


def _find_game(game_id):
    g = next((x for x in data()["games"] if str(x["id"]) == str(game_id)), None)
    if g is None:
        raise Refuse(-1, "游戏不存在")
    return g


def game_host(req):
    path = req.path.split("/game/mobile/", 1)[-1]
    games = data()["games"]
    if path == "v3/appIndex":
        items = [_game(req, g) for g in games]
        return {"itemList": items, "hasMore": False, "page": 1,
                "gameheader": {"banner": [{"appId": g["id"], "coverUrl": req.image("wide-%s" % g["color"]), "type": 1,
                                           "gotoUrl": ""} for g in games[:2]],
                               "recommands": [dict(_game(req, g), gameType=0) for g in games]}}
    m = re.match(r"^appDetails/(\d+)$", path)
    if m:
        g = _find_game(m.group(1))
        detail = dict(_game(req, g), bigPictureUrls=[req.image("page-%s" % g["color"])],
                      smallPictureUrls=[req.image("cover-%s" % g["color"])])
        return {"app": detail}
    m = re.match(r"^down/(\d+)$", path)
    if m:  # the download report link: counts the download; the app only checks for the redirect code
        g = _find_game(m.group(1))
        with LOCK:
            g["downloads"] += 1
        return Raw(_game(req, g)["downUrl"], "text/plain", 302)
    m = re.match(r"^apk/(\d+)\.apk$", path)
    if m:
        body = _apk(_find_game(m.group(1)))
        r = re.match(r"bytes=(\d+)-(\d*)", req.handler.headers.get("Range") or "")
        if r:
            start, end = int(r.group(1)), int(r.group(2) or len(body) - 1)
            return Raw(body[start:end + 1], "application/vnd.android.package-archive", 206)
        return Raw(body, "application/vnd.android.package-archive")
    return Raw("not found", "text/plain", 404)


def game_page(req):
    """The game centre page (ApiUrls.getGameIndexUrl): each game with the JSON its download button hands the
    page's bridge (GameH5Fragment.JsInteraction.getDownStatus), and a link to the app's game download manager
    (JavascriptBridge.goToGameDownLoadManage)."""
    rows = []
    for g in data()["games"]:
        item = _game(req, g)
        act = {"gameId": str(g["id"]), "packageName": g["package"], "downUrl": item["dowmLoadUrl"],
               "realDownUrl": item["downUrl"], "size": str(item["size"]), "act": "2", "name": g["title"],
               "cover": item["coverUrl"]}
        rows.append("<li><img src=\"%s\"><h3>%s</h3><p>%s · %s次下载</p><p>%s</p>"
                    "<button data-down='%s' onclick=\"jsObj.getDownStatus(this.dataset.down)\">下载</button></li>"
                    % (item["coverUrl"], escape(g["title"]), escape(g["type"]), g["downloads"], escape(g["desc"]),
                       escape(json.dumps(act, ensure_ascii=False), quote=True)))
    return Raw("<html><head><meta charset=\"utf-8\"><title>游戏中心</title></head><body><h2>游戏中心</h2>"
               "<a href=\"#\" onclick=\"jsObj.goToGameDownLoadManage()\">下载管理</a><ul>%s</ul>"
               "</body></html>" % "".join(rows), "text/html; charset=utf-8")


# ---- the carrier free-flow hosts (com.u17.core.freeflow): this line has no free-data plan ----

def freeflow(req):
    ff = data()["freeflow"]
    path = req.path.strip("/")
    phone = req.get("phonenum")
    if path in ("unicom/order", "Index.html"):
        line = ("号码%s：" % escape(phone)) if phone else ""
        return Raw("<html><head><meta charset=\"utf-8\"><title>免流量业务</title></head><body><h2>%s%s</h2><p>%s</p>"
                   "</body></html>" % (line, escape(ff["plan"]), escape(ff["hint"])), "text/html; charset=utf-8")
    if path == "order_state" and req.host.startswith("dn."):
        return Raw({"state": 0, "data": {"status": 0}, "message": ff["plan"]})  # telecom: not subscribed
    if path == "order_state":
        return Raw({"state": 0, "message": ff["plan"]})  # unicom: not subscribed
    return Raw({"state": -1, "message": ff["plan"]})


ROUTES = {
    "pay/alipay": alipay,
    "pay/createOrder": create_order_v2,
    "pay/alipayStatus": order_status,
    "pay/cashier": cashier,
    "pay/coinPay": coin_pay,
    "pay/unsign": unsign,
    "pay/payWay": phone_pay_way,
    "pay/rechargeList": recharge_list,
    "vip/getRechargeInfo": recharge_list,
    "vip/vipMonths": vip_months,
    "vip/getRechargeVipList": vip_records,
    "vip/buyVipToCoin": pay_with_coins,
    "MonthPay/getbefore": phone_pay_way,
    "MonthPay/getcode": phone_code,
    "MonthPay/pay": phone_pay,
    "MonthPay/monthCheck": order_status,
    "comic/getComicPrice": comic_price,
    "buyChapter/buy": buy_chapters,
    "buyChapter/subscribe": subscribe,
    "buyChapter/buyVip": use_reading_tickets,
    "buyChapter/timedReadingInfo": timed_reading,
    "buyChapter/buyTimedReading": buy_timed_reading,
    "novel/buyChapter/getPrice": novel_price,
    "novel/buyChapter/buy": novel_buy,
    "AvgGame/getAvgInfo": avg_info,
    "AvgGame/buyAvg": buy_avg,
    "ticket/getTicketInfo": ticket_info,
    "ticket/getUserRewardInfo": reward_info,
    "ticket/cast": cast,
    "ticket/rewardTicket": reward,
    "ticket/priceList": price_list,
    "ticket/log": ticket_log,
    "ticket/getLastMonth": last_month,
    "list/getLastWeekTicketGiftList": week_rank,
}

HOSTS = {
    GAME_HOST: game_host,
    "m.game.comicsite.example": game_page,
    "api.freeflow.example": freeflow,
    "dn.freeflow.example": freeflow,
    "ct.freeflow.example": freeflow,
}
