# Stand-in for the app's API server (which can't be had here), written from the app's callers: the social part.
"""Comic comments, replies, likes and polls (comment/, vote/), reports (comic/, tucao/, report/), and the community:
posts, their comments, tags, follows and search (community/, commComment/, tag/, People/, search/).

Data: data/social.json (community members besides the two users of users.json, follows, tags, posts and their
comments, comic comments and polls), kept and changed in memory. A comic's comment thread id is the comic id.
Shapes follow the app's parsers: CommentReturnDataDeserializer, CommentDetailsReturnDataDeserializer,
CommentResultReturnData, CommunityListRD, CommunityDetailEntity, CommunityDetailCommentRD,
CommunityCommentDetailsRDDeserializer, CommunityReleaseTag, FansAndFollowRD, MyVoteReturnData.
"""
import base64
import json
import time

from server import Raw, Refuse, author, catalog, comic, find, load, novel, now, user_by_id, users

PAGE = 20
_uploads = {}


def data():
    return load("social")


def next_id(*lists):
    return max([item["id"] for items in lists for item in items] + [0]) + 1


def time_str(t):
    return time.strftime("%Y-%m-%d %H:%M", time.gmtime(t + 8 * 3600))


def viewer(req):
    return req.user["id"] if req.user else 0


def person(uid):
    """A user of users.json or a community member of social.json."""
    found = user_by_id(uid)
    return found if found is not None else find(data()["people"], uid)


def need_person(uid):
    found = person(uid)
    if found is None:
        raise Refuse(-1, "用户不存在")
    return found


def face(req, p):
    return req.image("icon-" + p.get("color", "gray"))


def vip_level(p):
    return p.get("vip_level", 1 if p.get("vip") else 0)


def follows_of(uid):
    return data()["follows"].get(str(uid), [])


def fans_of(uid):
    return [int(k) for k, v in data()["follows"].items() if int(uid) in v]


def decode64(text):
    try:
        return base64.b64decode(text or "").decode("utf-8")
    except (ValueError, UnicodeDecodeError):
        raise Refuse(-1, "参数错误")


def page_of(items, req, key="page"):
    number = max(1, req.int(key, 1))
    chunk = items[(number - 1) * PAGE:number * PAGE]
    return number, chunk, number * PAGE < len(items)


# ---- comic comments and polls (thread id = comic id) ----

def thread_comic(req, *names):
    for name in names + ("object_id", "comic_id", "comicId", "thread_id"):
        if req.int(name, 0) > 0:
            return comic(req.int(name, 0))
    raise Refuse(-1, "漫画不存在")


def comment_user(req, uid, comic_id):
    p = person(uid) or {"nickname": "", "color": "gray"}
    is_author = 1 if p.get("author_id") and comic(comic_id)["author_id"] == p.get("author_id") else 0
    return {"face": face(req, p), "nickname": p["nickname"], "group_user": 0, "is_author": is_author,
            "other_comic_author": 1 if p.get("author_id") and not is_author else 0, "vip_level": vip_level(p),
            "user_title": "", "grade": p.get("level", 1)}


def replies_of(comment_id):
    return [c for c in data()["comments"] if c["parent_id"] == comment_id]


def comic_comment(req, c, floor=0):
    replies = replies_of(c["id"])
    item = {"comment_id": c["id"], "user_id": c["user_id"], "comic_id": c["comic_id"], "thread_id": c["comic_id"],
            "object_type": "comic", "is_delete": 0, "create_time": c["time"], "create_time_str": time_str(c["time"]),
            "user": comment_user(req, c["user_id"], c["comic_id"]), "content": c["content"],
            "total_reply": len(replies), "praise_total": len(c["praise"]),
            "likeState": 1 if viewer(req) in c["praise"] else 0,
            "replyList": [{"comment_id": r["id"], "user_id": r["user_id"], "content": r["content"],
                           "nickname": (person(r["user_id"]) or {}).get("nickname", "")} for r in replies[:3]],
            "ticketNum": 0, "gift_num": 0, "gift_img": "", "floor": floor, "is_up": c["is_up"],
            "is_choice": c["is_choice"], "imageList": []}
    target = find(data()["comments"], c["reply_to"]) if c["reply_to"] != c["parent_id"] else None
    if target is not None:
        item["messageAt"] = {"parent_id": c["parent_id"], "user_id": target["user_id"], "content": target["content"],
                             "nickname": (person(target["user_id"]) or {}).get("nickname", ""),
                             "comment_id": str(target["id"]), "ticketNum": 0, "gift_num": 0, "gift_img": ""}
    return item


def chosen(v, uid):
    return v["ballots"].get(str(uid), [])


def poll(req, v):
    ballots = list(v["ballots"].values())
    replies = replies_of(v["id"])
    return {"voteId": v["id"], "user_id": v["user_id"], "thread_id": v["comic_id"], "comic_id": v["comic_id"],
            "object_type": "comic", "create_time_str": time_str(v["time"]),
            "user": comment_user(req, v["user_id"], v["comic_id"]), "name": v["title"], "content": v["content"],
            "total_reply": len(replies), "praise_total": len(v["praise"]),
            "replyList": [{"content": r["content"], "nickname": (person(r["user_id"]) or {}).get("nickname", "")}
                          for r in replies[:3]],
            "optionTotal": v["option_total"], "end_time_str": time_str(v["end_time"]),
            "status": 0 if v["end_time"] > now() else 1, "voteTotal": len(ballots),
            "vote_option_str": ",".join(str(o) for o in chosen(v, viewer(req))),
            "optionList": [{"option_id": o["option_id"], "name": o["name"],
                            "total": sum(1 for b in ballots if o["option_id"] in b)} for o in v["options"]],
            "floor": 0, "is_up": 0, "is_choice": 0}


def comic_items(comic_id):
    return [c for c in data()["comments"] if c["comic_id"] == comic_id and c["parent_id"] == 0]


def comment_list(req):
    """comment/commentList: argCon 1 newest (pinned first), 2 chosen, 3 with gifts, 4 polls."""
    c = thread_comic(req)
    kind = req.int("argCon", 1)
    top = comic_items(c["id"])
    floors = {x["id"]: i + 1 for i, x in enumerate(sorted(top, key=lambda x: x["time"]))}
    polls = [v for v in data()["votes"] if v["comic_id"] == c["id"]]
    if kind == 2:
        rows = [x for x in top if x["is_choice"]]
    elif kind == 3:
        rows = []  # gifts are bought through billing, which never completes here
    elif kind == 4:
        rows = polls
    else:
        rows = top + polls
    rows = sorted(rows, key=lambda x: (x.get("is_up", 0), x["time"]), reverse=True)
    number, chunk, more = page_of(rows, req)
    return {"commentList": [poll(req, x) if "options" in x else comic_comment(req, x, floors.get(x["id"], 0))
                            for x in chunk], "page": number, "hasMore": more}


def head_of(comment_id):
    found = find(data()["comments"], comment_id) or find(data()["votes"], comment_id)
    if found is None:
        raise Refuse(-1, "评论不存在")
    return found


def reply_list(req):
    """comment/replyListNew, replyListV4_7: a comment or poll with its replies (sort 1 oldest first, else newest)."""
    head = head_of(req.int("comment_id"))
    floors = {r["id"]: i + 1 for i, r in enumerate(sorted(replies_of(head["id"]), key=lambda x: x["time"]))}
    replies = sorted(replies_of(head["id"]), key=lambda x: x["time"], reverse=req.int("sort", 1) != 1)
    number, chunk, more = page_of(replies, req)
    answer = {"replyList": [comic_comment(req, r, floors[r["id"]]) for r in chunk], "replyCount": len(replies),
              "page": number, "hasMore": more}
    if number == 1:
        answer["commentItem"] = poll(req, head) if "options" in head else comic_comment(req, head)
    return answer


def posted_comment(req, c):
    p = req.user
    u = comment_user(req, p["id"], c["comic_id"])
    return {"commentItem": {"comment_id": c["id"], "parent_id": c["parent_id"], "user_id": p["id"],
                            "content": c["content"], "create_time": c["time"], "floor": len(comic_items(c["comic_id"])),
                            "is_delete": 0, "is_up": 0, "thread_id": c["comic_id"], "total_reply": 0,
                            "object_type": "comic", "is_choice": 0, "comic_id": c["comic_id"], "praise_total": 0,
                            "nickname": u["nickname"], "group_user": 0, "face": u["face"], "is_author": u["is_author"],
                            "other_comic_author": u["other_comic_author"], "vip_level": u["vip_level"],
                            "user_title": "", "grade": u["grade"], "create_time_str": time_str(c["time"])},
            "newCommentCount": len(comic_items(c["comic_id"]))}


def new_comment(req, comic_id, parent_id, reply_to):
    user = req.need_user()
    content = req.get("content").strip()
    if not content:
        raise Refuse(-1, "评论内容不能为空")
    c = {"id": next_id(data()["comments"], data()["votes"]), "comic_id": comic_id, "user_id": user["id"],
         "content": content, "time": now(), "parent_id": parent_id, "reply_to": reply_to, "praise": [],
         "is_up": 0, "is_choice": 0}
    data()["comments"].append(c)
    return c


def comment_add(req):
    c = thread_comic(req)
    return posted_comment(req, new_comment(req, c["id"], 0, 0))


def comment_reply(req):
    head = head_of(req.int("comment_id"))
    target = req.int("replyCommentId", 0) or head["id"]
    if target != head["id"] and find(data()["comments"], target) is None:
        raise Refuse(-1, "评论不存在")
    return posted_comment(req, new_comment(req, head["comic_id"], head["id"], target))


def comment_delete(req):
    """comment/delAppointComment: the user's own comment (with its replies) or reply goes."""
    user = req.need_user()
    c = find(data()["comments"], req.int("comment_id"))
    if c is None:
        raise Refuse(-1, "评论不存在")
    if c["user_id"] != user["id"]:
        raise Refuse(-1, "只能删除自己的评论")
    data()["comments"][:] = [x for x in data()["comments"] if x["id"] != c["id"] and x["parent_id"] != c["id"]]
    parent = c["parent_id"]
    return {"commentId": parent or c["id"], "replyCommentId": c["id"] if parent else 0, "isReply": bool(parent),
            "comicId": c["comic_id"], "newReplyCount": len(replies_of(parent)) if parent else 0,
            "newCommentCount": len(comic_items(c["comic_id"]))}


def praise(items, item_id, uid, add=True):
    target = find(items, item_id)
    if target is None:
        raise Refuse(-1, "评论不存在")
    if add and uid not in target["praise"]:
        target["praise"].append(uid)
    elif not add and uid in target["praise"]:
        target["praise"].remove(uid)
    return {"praise_total": len(target["praise"])}


def comment_like(req):
    """comment/onLineLikeV4_7 (type add/del), comment/onLineLike (commentId)."""
    user = req.need_user()
    item_id = req.int("comment_id", 0) or req.int("commentId", 0)
    items = data()["votes"] if find(data()["votes"], item_id) else data()["comments"]
    return praise(items, item_id, user["id"], req.get("type", "add") != "del")


def comment_like_list(req):
    """comment/onLineLikeList: likes given while offline, a JSON list of comment ids (or of {commentId})."""
    user = req.need_user()
    try:
        ids = json.loads(req.get("data") or req.get("list") or "[]")
    except ValueError:
        raise Refuse(-1, "参数错误")
    for item in ids:
        item_id = int(item.get("commentId", 0) if isinstance(item, dict) else item)
        if find(data()["comments"], item_id):
            praise(data()["comments"], item_id, user["id"])
    return {}


def custom_comment_list(req):
    """comment/customCommentList: the comments of a thread (page, parent_id 0 for top level)."""
    c = thread_comic(req)
    parent = req.int("parent_id", 0)
    rows = [x for x in data()["comments"] if x["comic_id"] == c["id"] and x["parent_id"] == parent]
    number, chunk, more = page_of(sorted(rows, key=lambda x: x["time"], reverse=True), req)
    return {"commentList": [comic_comment(req, x) for x in chunk], "page": number, "hasMore": more}


def message_status(req):
    req.need_user()
    return {}


# ---- polls ----

def vote_add(req):
    user = req.need_user()
    c = thread_comic(req, "comicId")
    title, content = req.get("title").strip(), req.get("content").strip()
    names = [n.strip() for n in decode64(req.get("optionList")).split(",")]
    if not title:
        raise Refuse(-1, "请输入投票标题")
    if not content:
        raise Refuse(-1, "请输入补充描述")
    if len(names) < 2 or not all(names):
        raise Refuse(-1, "请补充选项或删除无效选项")
    most = req.int("optionTotal", 1)
    if most < 1 or most > len(names):
        raise Refuse(-1, "最多选项不能大于已添加的选项个数")
    v = {"id": next_id(data()["comments"], data()["votes"]), "comic_id": c["id"], "user_id": user["id"],
         "title": title, "content": content, "end_time": req.int("endTime", now() + 7 * 86400),
         "option_total": most, "options": [{"option_id": i + 1, "name": n} for i, n in enumerate(names)],
         "ballots": {}, "time": now(), "praise": []}
    data()["votes"].append(v)
    return {"voteId": v["id"]}


def vote_submit(req):
    """vote/voteSubmit: vote_option is Base64 of the chosen option ids, "1,3"."""
    user = req.need_user()
    v = find(data()["votes"], req.int("vote_id"))
    if v is None:
        raise Refuse(-1, "投票不存在")
    if v["end_time"] <= now():
        raise Refuse(-1, "投票已结束")
    if chosen(v, user["id"]):
        raise Refuse(-1, "你已经投过票了")
    picked = sorted({int(o) for o in decode64(req.get("vote_option")).replace(" ", "").split(",") if o.isdigit()})
    known = {o["option_id"] for o in v["options"]}
    if not picked or not set(picked) <= known:
        raise Refuse(-1, "请选择投票选项")
    if len(picked) > v["option_total"]:
        raise Refuse(-1, "最多可选择%d项" % v["option_total"])
    v["ballots"][str(user["id"])] = picked
    return poll(req, v)


def my_poll(req, v):
    item = poll(req, v)
    item.update({"is_delete": 0, "isSelected": False, "isOpen": False})
    return item


def vote_list(req):
    """vote/getVoteList: type 1 the polls the user started, otherwise those the user voted in."""
    user = req.need_user()
    started = [v for v in data()["votes"] if v["user_id"] == user["id"]]
    joined = [v for v in data()["votes"] if chosen(v, user["id"])]
    rows = started if req.int("type", 1) == 1 else joined
    number, chunk, more = page_of(sorted(rows, key=lambda v: v["time"], reverse=True), req)
    return {"list": [my_poll(req, v) for v in chunk], "page": number, "hasMore": more,
            "startCount": len(started), "joinCount": len(joined)}


def vote_delete(req):
    user = req.need_user()
    ids = {int(i) for i in decode64(req.get("vote_id")).split(",") if i.strip().isdigit()}
    mine = [v for v in data()["votes"] if v["id"] in ids and v["user_id"] == user["id"]]
    if not mine:
        raise Refuse(-1, "投票不存在")
    data()["votes"][:] = [v for v in data()["votes"] if v not in mine]
    return {}


# ---- reports ----

def report(kind, target, req):
    reason = req.int("report_type", 0)
    data().setdefault("reports", []).append({"kind": kind, "target": target, "report_type": reason,
                                             "content": req.get("content"), "user_id": viewer(req), "time": now()})
    return {}


def comment_report(req):
    head_of(req.int("comment_id"))
    return report("comment", req.int("comment_id"), req)


def comic_report(req):
    c = comic(req.get("comic_id"))
    return report("comic", "%s/%s" % (c["id"], req.get("image_id")), req)


def tucao_report(req):
    c = comic(req.get("comic_id"))
    if not req.get("tucao_id"):
        raise Refuse(-1, "吐槽不存在")
    return report("tucao", "%s/%s" % (c["id"], req.get("tucao_id")), req)


def novel_report(req):
    n = novel(req.get("novel_id"))
    return report("novel", n["id"], req)


def novel_chapter_report(req):
    n = novel(req.get("novel_id"))
    if find(n["chapters"], req.get("chapter_id")) is None:
        raise Refuse(-1, "章节不存在")
    return report("novel_chapter", "%s/%s" % (n["id"], req.get("chapter_id")), req)


def novel_comment_report(req):
    if not req.get("comment_id"):
        raise Refuse(-1, "评论不存在")
    return report("novel_comment", req.get("comment_id"), req)


def community_report(req):
    post_of(req.get("community_id"))
    return report("community", req.get("community_id"), req)


def community_comment_report(req):
    """report/commentReport: a community comment, or a comic comment or poll (its comment detail's report)."""
    if find(data()["post_comments"], req.get("comment_id")) is None:
        head_of(req.int("comment_id"))
    return report("community_comment", req.get("comment_id"), req)


# ---- the community: members, tags, posts ----

def member(req, uid):
    p = person(uid) or {"nickname": "", "color": "gray"}
    return {"user_id": int(uid), "nickname": p["nickname"], "face": face(req, p), "vip_level": vip_level(p),
            "group_user": 0, "auth_type": 0, "auth_desc": ""}


def tag_json(t, total=None):
    return {"tag_id": str(t["tag_id"]), "tag_name": t["tag_name"], "color": t["color"], "icon": "",
            "is_original": t["is_original"], "tag_total": posts_with_tag(t["tag_id"]) if total is None else total,
            "type": 1, "is_new": 0}


def posts_with_tag(tag_id):
    return sum(1 for p in data()["posts"] if int(tag_id) in p["tags"])


def tag_of(tag_id):
    found = next((t for t in data()["tags"] if str(t["tag_id"]) == str(tag_id)), None)
    if found is None:
        raise Refuse(-1, "标签不存在")
    return found


def post_of(community_id):
    found = find(data()["posts"], community_id) if str(community_id).isdigit() else None
    if found is None:
        raise Refuse(-1, "动态不存在")
    return found


def image_entity(req, post, img):
    if isinstance(img, str):  # a picture of the data set: "<kind>-<colour>"
        size = {"wide": (720, 300), "page": (720, 1040), "cover": (240, 320), "icon": (96, 96)}[img.split("-")[0]]
        img = {"key": img, "url": req.image(img), "width": size[0], "high": size[1]}
    elif "url" not in img:
        img = dict(img, url="%s/android/phone/community/image?key=%s" % (req.base(), img["key"]))
    kind = 2 if img["high"] > img["width"] * 2 else (1 if img["high"] > img["width"] else 0)
    return {"image_id": img["key"], "unique_key": img["key"], "url": img["url"], "ori_url": img["url"],
            "width": img["width"], "high": img["high"], "size": "", "image_type": kind,
            "community_id": str(post["id"])}


def post_images(req, post):
    return [image_entity(req, post, i) for i in post["images"] if isinstance(i, str) or i.get("uploaded")]


def post_comments(post_id):
    return [c for c in data()["post_comments"] if c["post_id"] == post_id]


def post_item(req, post):
    uid = viewer(req)
    images = post_images(req, post)
    return {"community_id": str(post["id"]), "title": post["title"], "content": "\n".join(post["texts"]),
            "content_list": [{"type": 0, "content": t} for t in post["texts"]], "status": 1,
            "cc_share": post["cc_share"], "cc_business": post["cc_business"],
            "reply_total": len(post_comments(post["id"])), "praise_total": len(post["praise"]),
            "like": uid in post["praise"], "is_follow": 1 if post["user_id"] in follows_of(uid) else 0,
            "tag_list": [tag_json(tag_of(t)) for t in post["tags"]], "image_list": images[:3],
            "image_num": len(images), "user": member(req, post["user_id"]), "user_id": post["user_id"],
            "create_time_str": time_str(post["time"])}


def posts_by_time(items=None):
    return sorted(data()["posts"] if items is None else items, key=lambda p: p["time"], reverse=True)


def post_page(req, posts, **extra):
    number, chunk, more = page_of(posts, req)
    answer = {"communityList": [post_item(req, p) for p in chunk], "hasMore": more, "nextPage": number + 1,
              "communityTotal": len(posts)}
    answer.update(extra)
    return answer


NAVS = [{"title": "关注", "nav_id": 1}, {"title": "推荐", "nav_id": 2}]


def community_list(req):
    """community/communityList: nav 1 the posts of those the user follows, otherwise all posts, newest first."""
    uid = viewer(req)
    followed = follows_of(uid) if uid else []
    if req.int("nav_id", 2) == 1:
        posts = posts_by_time([p for p in data()["posts"] if p["user_id"] in followed])
    else:
        posts = posts_by_time()
    return post_page(req, posts, navList=NAVS, DefaultNav={"default_title": "推荐", "default_nav_id": 2},
                     follow_total=len(followed))


def people_row(req, uid, viewer_id):
    p = need_person(uid)
    own = posts_by_time([x for x in data()["posts"] if x["user_id"] == p["id"]])
    images = [i for x in own for i in post_images(req, x)]
    return {"user_id": p["id"], "nickname": p["nickname"], "face": face(req, p), "vip_level": vip_level(p),
            "group_user": 0, "authType": 0, "authDesc": "", "signatures": p.get("signatures") or p.get("description", ""),
            "is_follow": 1 if p["id"] in follows_of(viewer_id) else 0,
            "status": (1 if p["id"] in follows_of(viewer_id) else 0) * (2 if viewer_id in follows_of(p["id"]) else 1),
            "image_list": images[:3], "image_num": len(images), "community_id": str(own[0]["id"]) if own else ""}


def everyone():
    return [u["id"] for u in users()] + [p["id"] for p in data()["people"]]


def default_follow(req):
    """community/getDefaultFollow: members worth following, those with most fans first."""
    uid = viewer(req)
    ids = sorted([i for i in everyone() if i != uid and i not in follows_of(uid)], key=lambda i: -len(fans_of(i)))
    number, chunk, more = page_of(ids, req)
    return {"user_list": [people_row(req, i, uid) for i in chunk], "hasMore": more, "nextPage": number + 1}


def comic_community(req):
    c = comic(req.get("comic_id"))
    return post_page(req, posts_by_time([p for p in data()["posts"] if p["comic_id"] == c["id"]]))


def share_of(req, title, text, image):
    return {"title": title, "description": text, "image_url": image, "share_url": req.base()}


def list_by_tag(req):
    """community/getCommunityListByTag: sort 1 newest first, otherwise most liked first."""
    t = tag_of(req.get("tag_id"))
    posts = [p for p in data()["posts"] if t["tag_id"] in p["tags"]]
    if req.int("sort", 1) == 1:
        posts = posts_by_time(posts)
    else:
        posts = sorted(posts, key=lambda p: len(p["praise"]), reverse=True)
    return post_page(req, posts, tag_name=t["tag_name"], tag_total=len(posts),
                     nickname=(person(t["user_id"]) or {}).get("nickname", ""),
                     share=share_of(req, "#%s#" % t["tag_name"], t["tag_name"], req.image("icon-gray")))


def list_by_user(req):
    p = need_person(req.int("user_id"))
    return post_page(req, posts_by_time([x for x in data()["posts"] if x["user_id"] == p["id"]]),
                     page=max(1, req.int("page", 1)))


def post_comment_of(comment_id):
    found = find(data()["post_comments"], comment_id) if str(comment_id).isdigit() else None
    if found is None:
        raise Refuse(-1, "评论不存在")
    return found


def post_comment(req, c, with_replies=True):
    replies = [r for r in data()["post_comments"] if r["parent_id"] == c["id"]]
    p = person(c["user_id"]) or {"nickname": "", "color": "gray"}
    item = {"comment_id": str(c["id"]), "user_id": c["user_id"], "content": c["content"],
            "content_filter": c["content"], "create_time": c["time"], "create_time_str": time_str(c["time"]),
            "is_delete": 0, "praise_total": len(c["praise"]), "likeState": 1 if viewer(req) in c["praise"] else 0,
            "total_reply": len(replies), "imageList": [req.image(i) if "-" in i else i for i in c.get("images", [])],
            "user": {"face": face(req, p), "nickname": p["nickname"], "group_user": 0, "is_author": 0,
                     "other_comic_author": 0, "vip_level": vip_level(p), "user_title": "", "grade": p.get("level", 1)}}
    target = find(data()["post_comments"], c["reply_to"]) if c["reply_to"] != c["parent_id"] else None
    if target is not None:
        item["messageAt"] = {"parent_id": c["parent_id"], "user_id": target["user_id"],
                             "content": target["content"], "comment_id": str(target["id"]),
                             "nickname": (person(target["user_id"]) or {}).get("nickname", ""),
                             "ticketNum": 0, "gift_num": 0, "gift_img": ""}
    if with_replies:
        item["replyList"] = [dict(post_comment(req, r, False), user=member(req, r["user_id"])) for r in replies[:3]]
    return item


def comment_page(req, post, sort, number):
    rows = [c for c in post_comments(post["id"]) if c["parent_id"] == 0]
    if sort == 2:
        rows = sorted(rows, key=lambda c: (len(c["praise"]), c["time"]), reverse=True)
    else:
        rows = sorted(rows, key=lambda c: c["time"], reverse=True)
    chunk = rows[(number - 1) * PAGE:number * PAGE]
    return {"commentList": [post_comment(req, c) for c in chunk], "hasMore": number * PAGE < len(rows),
            "page": number, "commentCount": len(post_comments(post["id"])),
            "spinnerList": [{"name": "最新", "argCon": 1}, {"name": "最热", "argCon": 2}]}


def community_info(req):
    """community/getCommunityInfo: a post, its pictures in place and its first page of comments."""
    post = post_of(req.get("community_id"))
    item = post_item(req, post)
    images = post_images(req, post)
    content = [{"type": 0, "content": t} for t in post["texts"]]
    if "blocks" in post:  # a post written in the app keeps its own order of text and pictures
        keyed = {i["unique_key"]: i for i in images}
        content = [b if b["type"] == 0 else {"type": 1, "content": b["content"],
                                              "image_path": keyed[b["content"]]["url"],
                                              "width": keyed[b["content"]]["width"],
                                              "high": keyed[b["content"]]["high"]}
                   for b in post["blocks"] if b["type"] == 0 or b["content"] in keyed]
    else:
        content += [{"type": 1, "content": i["unique_key"], "image_path": i["url"], "width": i["width"],
                     "high": i["high"]} for i in images]
    c = comic(post["comic_id"]) if post["comic_id"] else None
    author = person(post["user_id"])
    return {"community_id": item["community_id"], "title": post["title"], "content_list": content,
            "comic_id": post["comic_id"], "user_id": post["user_id"], "is_watermark": post.get("is_watermark", 0),
            "status": 1, "pass_time": post["time"], "last_update_time": post["time"], "op_id": 0,
            "praise_total": item["praise_total"], "reply_total": item["reply_total"], "image_list": images,
            "tag": item["tag_list"], "user": item["user"], "cc_share": post["cc_share"],
            "cc_business": post["cc_business"], "is_follow": item["is_follow"], "is_other_up": post.get("is_up", 0),
            "cover": images[0]["url"] if images else "", "create_time_str": item["create_time_str"],
            "comic_info": None if c is None else {
                "comic_id": c["id"], "cover": req.image("cover-" + c["color"]), "name": c["name"],
                "month_ticket": str(c["monthly_ticket"]), "total_click": str(c["clicks"]), "tags": c["tags"],
                "seriesStatus": 0 if c["status"] == "连载中" else 1, "passChapterNum": str(len(c["chapters"])),
                "flag": 0, "author_name": author_name(c)},
            "comment": comment_page(req, post, 1, 1),
            "share": share_of(req, post["title"], "\n".join(post["texts"]), req.image("icon-" + author["color"]))}


def author_name(c):
    found = author(c["author_id"])
    return found["name"] if found else ""


def post_comment_list(req):
    """commComment/list: argCon 1 newest first, 2 most liked first."""
    post = post_of(req.get("community_id"))
    return comment_page(req, post, req.int("argCon", 1), max(1, req.int("page", 1)))


def post_comment_replies(req):
    """commComment/replyListNew: a community comment and its replies (argCon 1 oldest first, else newest)."""
    head = post_comment_of(req.get("comment_id"))
    replies = sorted([r for r in data()["post_comments"] if r["parent_id"] == head["id"]], key=lambda r: r["time"],
                     reverse=req.int("argCon", 1) != 1)
    number, chunk, more = page_of(replies, req)
    answer = {"replyList": [post_comment(req, r, False) for r in chunk], "commentCount": len(replies),
              "page": number, "hasMore": more}
    if number == 1:
        answer["commentItem"] = post_comment(req, head)
    return answer


def post_comment_create(req):
    """commComment/create: a comment on a post (parent_id empty) or a reply (replyCommentId: the reply answered)."""
    user = req.need_user()
    post = post_of(req.get("community_id"))
    content = req.get("content").strip()
    picture = next(iter(req.files.values()), None)
    if not content and not picture:
        raise Refuse(-1, "评论内容空空的，无法留下痕迹哦~")
    given = lambda name: req.get(name) not in ("", "null", "0")  # the app sends "null" for no parent
    parent = post_comment_of(req.get("parent_id"))["id"] if given("parent_id") else 0
    reply_to = post_comment_of(req.get("replyCommentId"))["id"] if given("replyCommentId") else parent
    c = {"id": next_id(data()["post_comments"]), "post_id": post["id"], "user_id": user["id"], "content": content,
         "time": now(), "parent_id": parent, "reply_to": reply_to, "praise": []}
    if picture:
        key = "c%d" % c["id"]
        _uploads[key] = picture
        c["images"] = ["%s/android/phone/community/image?key=%s" % (req.base(), key)]
    data()["post_comments"].append(c)
    return {"comment_id": str(c["id"]), "community_id": str(post["id"]), "content": content, "create_time": c["time"],
            "face": face(req, user), "is_delete": 0, "nickname": user["nickname"], "user_id": user["id"],
            "vip_level": vip_level(user)}


def post_comment_praise(req):
    user = req.need_user()
    return praise(data()["post_comments"], req.int("comment_id"), user["id"], req.get("type", "add") != "del")


def post_comment_delete(req):
    """commComment/delComment: a community comment; the comic comment screens send a poll's id here Base64-encoded."""
    user = req.need_user()
    if not req.get("comment_id").isdigit():
        v = find(data()["votes"], decode64(req.get("comment_id")).strip())
        if v is None or v["user_id"] != user["id"]:
            raise Refuse(-1, "只能删除自己的评论")
        data()["votes"].remove(v)
        data()["comments"][:] = [x for x in data()["comments"] if x["parent_id"] != v["id"]]
        return None
    c = post_comment_of(req.get("comment_id"))
    if c["user_id"] != user["id"] and post_of(c["post_id"])["user_id"] != user["id"]:
        raise Refuse(-1, "只能删除自己的评论")
    data()["post_comments"][:] = [x for x in data()["post_comments"] if c["id"] not in (x["id"], x["parent_id"])]
    parent = c["parent_id"]
    return {"commentId": c["id"], "replyCommentId": c["id"] if parent else 0, "isReply": bool(parent), "comicId": 0,
            "newReplyCount": sum(1 for x in data()["post_comments"] if x["parent_id"] == parent) if parent else 0,
            "newCommentCount": len(post_comments(c["post_id"]))}


def post_praise(req):
    user = req.need_user()
    post = post_of(req.get("community_id"))
    if user["id"] not in post["praise"]:
        post["praise"].append(user["id"])
    return {"praise_total": len(post["praise"])}


def own_post(req):
    user = req.need_user()
    post = post_of(req.get("community_id"))
    if post["user_id"] != user["id"]:
        raise Refuse(-1, "只能操作自己的动态")
    return post


def post_delete(req):
    post = own_post(req)
    data()["posts"].remove(post)
    data()["post_comments"][:] = [c for c in data()["post_comments"] if c["post_id"] != post["id"]]
    return {}


def post_top(req):
    post = own_post(req)
    post["is_up"] = 1 if req.int("is_up", 0) else 0
    return {}


def community_add(req):
    """community/communityAdd: content_block is Base64 of the draft (title, content_list, tag ids "1,2", comic_id,
    cc_share, cc_business, is_watermark); pictures (type 1 blocks, keyed by their content) come by imageUpload."""
    user = req.need_user()
    try:
        block = json.loads(decode64(req.get("content_block")))
    except ValueError:
        raise Refuse(-1, "参数错误")
    blocks = [{"type": b.get("type", 0), "content": (b.get("content") or "").strip(), "width": b.get("width", 0),
               "high": b.get("high", 0)} for b in block.get("content_list") or []]
    blocks = [b for b in blocks if b["content"]]
    title = (block.get("title") or "").strip()
    if not title and not blocks:
        raise Refuse(-30003, "标题和内容不能都为空哦")
    tags = [int(t) for t in str(block.get("tag") or "").split(",") if t.strip().isdigit()]
    if not tags:
        raise Refuse(-30003, "选择标签才可以发布啦")
    for t in tags:
        tag_of(t)
    comic_id = int(block.get("comic_id") or 0)
    if comic_id:
        comic(comic_id)
    pictures = [{"key": b["content"], "width": b["width"] or 720, "high": b["high"] or 720, "uploaded": False}
                for b in blocks if b["type"] == 1]
    post = {"id": next_id(data()["posts"]), "user_id": user["id"], "title": title,
            "texts": [b["content"] for b in blocks if b["type"] == 0], "blocks": blocks, "images": pictures,
            "tags": tags, "comic_id": comic_id, "time": now(), "praise": [], "cc_share": int(block.get("cc_share") or 0),
            "cc_business": int(block.get("cc_business") or 0), "is_watermark": int(block.get("is_watermark") or 0)}
    data()["posts"].append(post)
    return {"community_id": str(post["id"]), "allOk": not pictures}


def image_upload(req):
    """community/imageUpload: one picture of a post, sent as the file part named by its unique_key."""
    user = req.need_user()
    post = post_of(req.get("community_id"))
    if post["user_id"] != user["id"]:
        raise Refuse(-1, "只能操作自己的动态")
    key = req.get("unique_key")
    picture = req.files.get(key) or next(iter(req.files.values()), None)
    target = next((i for i in post["images"] if isinstance(i, dict) and i["key"] == key), None)
    if target is None or not picture:
        raise Refuse(-1, "上传图片失败")
    _uploads[key] = picture
    target["uploaded"] = True
    return {"unique_key": key}


def uploaded_image(req):
    picture = _uploads.get(req.get("key"))
    if picture is None:
        return Raw(b"no image", "text/plain", 404)
    return Raw(picture, "image/png" if picture[:4] == b"\x89PNG" else "image/jpeg")


# ---- members, follows ----

def people(req):
    """People/people: a member's page head."""
    p = need_person(req.int("people_id"))
    uid = viewer(req)
    works = [c for c in catalog()["comics"] if p.get("author_id") and c["author_id"] == p["author_id"]]
    return {"nickname": p["nickname"], "face": face(req, p), "follow_total": len(follows_of(p["id"])),
            "fans_total": len(fans_of(p["id"])), "background": req.image("wide-" + p["color"]),
            "signatures": p.get("signatures") or p.get("description", ""),
            "share": share_of(req, p["nickname"], p.get("signatures", ""), face(req, p)),
            "works": [{"comic_id": c["id"], "name": c["name"], "cover": req.image("cover-" + c["color"])} for c in works],
            "status": 1 if p["id"] in follows_of(uid) else 0, "group_user": 0, "vip_level": vip_level(p),
            "auth_type": "0", "auth_desc": ""}


def following(req):
    """People/following: act add (answers status 1) or remove (answers no data)."""
    user = req.need_user()
    target = need_person(req.int("people_id"))
    if target["id"] == user["id"]:
        raise Refuse(-1, "不能关注自己")
    mine = data()["follows"].setdefault(str(user["id"]), [])
    if req.get("act", "add") == "remove":
        if target["id"] in mine:
            mine.remove(target["id"])
        return None  # the app counts an unfollow done when no data comes back
    if target["id"] not in mine:
        mine.append(target["id"])
    return {"status": 1}


def fans_or_follows(ids_of):
    """People/follows, People/fans: the app sends only people_id, so a row's follow status is as that member sees it."""
    def handler(req):
        p = need_person(req.int("people_id"))
        ids = ids_of(p["id"])
        number, chunk, more = page_of(ids, req)
        return {"people_list": [people_row(req, i, viewer(req) or p["id"]) for i in chunk], "page": number, "hasMore": more,
                "lastTotal": max(0, len(ids) - number * PAGE)}
    return handler


# ---- tags and search ----

def hot_tags():
    return sorted(data()["tags"], key=lambda t: -posts_with_tag(t["tag_id"]))


def tag_page(req, tags, **extra):
    number, chunk, more = page_of(tags, req)
    answer = {"list": [tag_json(t) for t in chunk], "nextPage": number + 1}
    answer.update(extra)
    return answer


def hot_tag(req):
    """search/getHotTag: the most used tags (a page of 6 when asked by page, for the "change" button)."""
    tags = hot_tags()
    number = max(1, req.int("page", 1))
    start = ((number - 1) * 6) % max(1, len(tags))
    shown = (tags[start:] + tags[:start])[:6]
    return {"tag_list": [tag_json(t) for t in tags[:10]], "hot_list": [tag_json(t) for t in shown],
            "list": [tag_json(t) for t in shown], "defaultSearch": tags[0]["tag_name"] if tags else "",
            "nextPage": number + 1}


def tag_add(req):
    user = req.need_user()
    name = req.get("tag_name").strip().strip("#")
    if not name:
        raise Refuse(-1, "标签不能为空")
    t = next((t for t in data()["tags"] if t["tag_name"] == name), None)
    if t is None:
        t = {"tag_id": max([x["tag_id"] for x in data()["tags"]] + [0]) + 1, "tag_name": name, "color": "999999",
             "user_id": user["id"], "is_original": 0}
        data()["tags"].append(t)
    return tag_json(t)


def matches(keyword, *texts):
    return bool(keyword) and any(keyword.lower() in (t or "").lower() for t in texts)


def community_search(req):
    """search/communitySearch: type 1 posts, 2 tags, 3 members whose texts hold inputText."""
    keyword = req.get("inputText").strip()
    kind = req.int("type", 1)
    if kind == 2:
        return tag_page(req, [t for t in hot_tags() if matches(keyword, t["tag_name"])])
    if kind == 3:
        ids = [i for i in everyone() if matches(keyword, need_person(i)["nickname"])]
        number, chunk, more = page_of(ids, req)
        return {"user_list": [people_row(req, i, viewer(req)) for i in chunk], "page": number, "hasMore": more,
                "nextPage": number + 1}
    found = [p for p in posts_by_time() if matches(keyword, p["title"], *p["texts"])
             or any(matches(keyword, tag_of(t)["tag_name"]) for t in p["tags"])]
    answer = post_page(req, found)
    answer["searchData"] = answer.pop("communityList")
    return answer


def community_relative(req):
    """search/communityRelative: tags whose name holds inputText (the tag picker of a new post)."""
    keyword = req.get("inputText").strip()
    return tag_page(req, [t for t in hot_tags() if matches(keyword, t["tag_name"])])


ROUTES = {
    "comment/commentList": comment_list,
    "comment/replyListNew": reply_list,
    "comment/replyListV4_7": reply_list,
    "comment/add": comment_add,
    "comment/reply": comment_reply,
    "comment/delAppointComment": comment_delete,
    "comment/onLineLike": comment_like,
    "comment/onLineLikeV4_7": comment_like,
    "comment/onLineLikeList": comment_like_list,
    "comment/customCommentList": custom_comment_list,
    "comment/updateMessageStatus": message_status,
    "comment/commentReport": comment_report,
    "vote/add": vote_add,
    "vote/voteSubmit": vote_submit,
    "vote/getVoteList": vote_list,
    "vote/voteDel": vote_delete,
    "comic/comicReportAdd": comic_report,
    "tucao/reportTuCao": tucao_report,
    "report/novelReport": novel_report,
    "report/novelChapterReport": novel_chapter_report,
    "report/novelCommentReport": novel_comment_report,
    "report/communityReport": community_report,
    "report/commentReport": community_comment_report,
    "community/communityList": community_list,
    "community/getDefaultFollow": default_follow,
    "community/comicCommunity": comic_community,
    "community/getCommunityListByTag": list_by_tag,
    "community/getCommunityListByUser": list_by_user,
    "community/getCommunityInfo": community_info,
    "community/communityPraise": post_praise,
    "community/communityDel": post_delete,
    "community/communityUp": post_top,
    "community/communityAdd": community_add,
    "community/imageUpload": image_upload,
    "community/image": uploaded_image,
    "commComment/list": post_comment_list,
    "commComment/replyListNew": post_comment_replies,
    "commComment/create": post_comment_create,
    "commComment/commentPraise": post_comment_praise,
    "commComment/delComment": post_comment_delete,
    "People/people": people,
    "People/following": following,
    "People/fans": fans_or_follows(fans_of),
    "People/follows": fans_or_follows(follows_of),
    "tag/tagAdd": tag_add,
    "search/getHotTag": hot_tag,
    "search/communitySearch": community_search,
    "search/communityRelative": community_relative,
}
