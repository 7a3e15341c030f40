# Stand-in for the app's server (which can't be had here), novels part, written from the app's callers.
"""Novel detail and chapter texts (paid chapters stay locked: billing answers unpaid), read records, favourites and
subscriptions per user, comments and paragraph comments, tags, the audio list, and the author tools (works, novel
create/update, chapter create/save/audit/publish/remove, paragraph edits). Novels live in catalog.json's `novels`
(kept and changed in memory: an author's new novel is appended there); data/novels.json holds the tag sets, the
default covers, the audio list and the seed comments. A paragraph's id is its chapter's id * 1000 + its place
(from 1), kept in the chapter's `para_ids` once paragraphs are edited.
"""
import base64
import json
import os
import time

from server import Refuse, Raw, load, catalog, novel, author, user_by_id, now, page, IMAGES

EDITS_PER_MONTH = 5

_favorites = {}   # user id -> {novel id: time added}
_subscribed = {}  # user id -> {novel id: (auto-buy on, time changed)}
_reads = {}       # user id -> {novel id: (chapter id, time)}
_praises = set()  # (user id, comment id)
_edits = {}       # (novel id, "YYYY-MM") -> paragraph edits used
_covers = {}      # novel id -> uploaded cover bytes matching none of the stand-in's pictures


def data():
    return load("novels")


def fmt(t):
    return time.strftime("%Y-%m-%d %H:%M", time.localtime(t))


def month():
    return time.strftime("%Y-%m")


def cover(req, n):
    if n["id"] in _covers:
        return "%s/android/phone/novel/novel/cover?novel_id=%d" % (req.base(), n["id"])
    return req.image("cover-" + n["color"])


def tag_list(names, kind):
    tags = data()["active_tags"] if kind else data()["tags"]
    return [{"tag_id": t["tag_id"], "name": t["name"], "type": kind} for t in tags if t["name"] in names]


def writer_user(n):
    a = author(n["author_id"])
    return user_by_id(a["user_id"]) if a and a.get("user_id") else None


def is_mine(n, user):
    w = writer_user(n)
    return user is not None and w is not None and w["id"] == user["id"]


def my_novel(req, novel_id):
    """The logged-in author's own novel, or the refusal."""
    user = req.need_user()
    n = novel(novel_id)
    if not is_mine(n, user):
        raise Refuse(-1, "这不是你的作品")
    return n


def published(ch):
    return ch.get("status", 2) == 2


def chapters(n, user):
    """The chapters a reader sees (published ones); the novel's author sees all of his."""
    return [ch for ch in n["chapters"] if published(ch) or is_mine(n, user)]


def find_chapter(n, chapter_id):
    for ch in n["chapters"]:
        if str(ch["id"]) == str(chapter_id):
            return ch
    raise Refuse(-1, "章节不存在")


def para_ids(ch):
    return ch.get("para_ids") or [ch["id"] * 1000 + i + 1 for i in range(len(ch["paragraphs"]))]


def words(ch):
    return sum(len(p) for p in ch["paragraphs"])


def viewable(ch):
    return ch["type"] == 0  # paid and VIP chapters: nothing is ever bought here


def novel_of_para(para_id):
    for n in catalog()["novels"]:
        for ch in n["chapters"]:
            if para_id in para_ids(ch):
                return n, ch
    raise Refuse(-1, "段落不存在")


# ---- comments ----

def comments():
    return data()["comments"]


def find_comment(comment_id):
    for c in comments():
        if str(c["id"]) == str(comment_id):
            return c
    raise Refuse(-1, "评论不存在")


def praise_total(c):
    return c["praise"] + sum(1 for _, cid in _praises if cid == c["id"])


def replies(c):
    return [r for r in comments() if r["parent_id"] == c["id"]]


def comment_user(req, user_id):
    u = user_by_id(user_id) or {}
    return {"face": req.image("icon-" + u.get("color", "gray")), "nickname": u.get("nickname", "读者"),
            "grade": u.get("level", 1), "vip_level": 1 if u.get("vip") else 0, "group_user": 1 if u.get("vip") else 0,
            "user_title": "", "is_author": 1 if u.get("is_author") else 0}


def comment_entity(req, c):
    """A comment as BookCommentListEntity / BookDetailCommentListItem / BookParagraphCommentItem read it."""
    liked = req.user is not None and (req.user["id"], c["id"]) in _praises
    floor = [x["id"] for x in comments() if x["novel_id"] == c["novel_id"] and x["para_id"] == c["para_id"]
             and x["parent_id"] == c["parent_id"]].index(c["id"]) + 1
    entity = {"comment_id": str(c["id"]), "novel_id": c["novel_id"], "para_id": c["para_id"],
              "parent_id": str(c["parent_id"]), "reply_id": str(c["reply_id"]), "user_id": c["user_id"],
              "user": comment_user(req, c["user_id"]), "content": c["content"], "content_filter": c["content"],
              "create_time": str(c["time"]), "create_time_str": fmt(c["time"]), "floor": floor, "is_up": 0,
              "is_choice": c.get("choice", 0), "is_block": False, "total_praise": praise_total(c),
              "praise_total": praise_total(c), "total_reply": len(replies(c)), "isLike": liked}
    if c["reply_id"]:
        at = find_comment(c["reply_id"])
        entity["messageAt"] = {"content": at["content"], "user_id": at["user_id"], "parent_id": str(at["parent_id"]),
                               "nickname": (user_by_id(at["user_id"]) or {}).get("nickname", "读者")}
    return entity


def novel_comments(novel_id):
    return [c for c in comments() if c["novel_id"] == novel_id and c["para_id"] == 0 and c["parent_id"] == 0]


def add_comment(req, novel_id, para_id=0, parent_id=0, reply_id=0):
    user = req.need_user()
    content = req.get("content").strip()
    if not content:
        raise Refuse(-1, "评论内容不能为空")
    c = {"id": max([x["id"] for x in comments()] + [7000]) + 1, "novel_id": novel_id, "para_id": para_id,
         "parent_id": parent_id, "reply_id": reply_id, "user_id": user["id"], "content": content, "time": now(),
         "praise": 0, "choice": 0}
    comments().append(c)
    return comment_entity(req, c)


def comment_list(req):
    n = novel(req.int("novelId"))
    items = sorted(novel_comments(n["id"]), key=lambda c: -c["time"])
    if req.int("argCon", 1) == 2:
        items = [c for c in items if c.get("choice")]
    chunk, more = page(items, req)
    return {"commentList": [comment_entity(req, c) for c in chunk], "hasMore": more, "page": req.int("page", 1),
            "replyCount": len(items)}


def comment_create(req):
    if req.get("paraId"):
        n, _ = novel_of_para(req.int("paraId"))
        return add_comment(req, n["id"], para_id=req.int("paraId"))
    return add_comment(req, novel(req.int("novelId"))["id"])


def comment_reply(req):
    parent = find_comment(req.get("parentId"))
    return add_comment(req, parent["novel_id"], parent["para_id"], parent["id"])


def comment_reply_at(req):
    target = find_comment(req.get("replyId"))
    return add_comment(req, target["novel_id"], target["para_id"], target["parent_id"] or target["id"], target["id"])


def comment_replies(req):
    parent = find_comment(req.get("parentId"))
    items = replies(parent)
    items.sort(key=(lambda c: -praise_total(c)) if req.int("argCon", 1) == 2 else (lambda c: -c["time"]))
    chunk, more = page(items, req)
    return {"commentItem": comment_entity(req, parent), "replyList": [comment_entity(req, c) for c in chunk],
            "replyCount": len(items), "hasMore": more, "serverNextPage": req.int("page", 1)}


def para_comments(req):
    para_id = req.int("paraId")
    novel_of_para(para_id)
    items = sorted([c for c in comments() if c["para_id"] == para_id and c["parent_id"] == 0], key=lambda c: -c["time"])
    chunk, more = page(items, req)
    return {"commentList": [comment_entity(req, c) for c in chunk], "hasMore": more, "commentTotal": len(items),
            "page": req.int("page", 1), "spinnerList": [{"name": "最新", "argCon": 0}]}


def comment_praise(req):
    user = req.need_user()
    c = find_comment(req.get("commentId"))
    if req.get("type") == "add":
        _praises.add((user["id"], c["id"]))
    else:
        _praises.discard((user["id"], c["id"]))
    return {"praise_total": praise_total(c)}


def comment_delete(req):
    user = req.need_user()
    c = find_comment(req.get("commentId"))
    if c["user_id"] != user["id"]:
        raise Refuse(-1, "只能删除自己的评论")
    gone = [c] + replies(c)
    comments()[:] = [x for x in comments() if x not in gone]
    return {}


# ---- novel detail and chapters ----

def share(req, n):
    return {"title": n["name"], "content": n["description"], "cover": cover(req, n),
            "url": "%s/novel/%s" % (req.base(), n["id"])}


def chapter_row(ch):
    return {"chapter_id": ch["id"], "name": ch["name"], "type": ch["type"], "price": ch["price"],
            "is_view": viewable(ch), "words_num": words(ch), "status": ch.get("status", 2),
            "create_time": fmt(ch.get("created", ch.get("published", 0))),
            "update_time": fmt(ch.get("updated", ch.get("published", 0))), "error_description": ""}


def novel_detail(req):
    n = novel(req.int("novel_id"))
    n["clicks"] = n.get("clicks", 0) + 1
    user = req.user
    chs = chapters(n, user)
    shown = [ch for ch in chs if published(ch)]
    last = shown[-1] if shown else None
    a = author(n["author_id"]) or {}
    detail = {
        "novel_id": n["id"], "name": n["name"], "cover": cover(req, n), "description": n["description"],
        "short_description": n["description"], "status": n.get("state", 2),
        "series_status": 1 if n["status"] == "完结" else 0, "words_num": sum(words(ch) for ch in chs),
        "total_favorite": n.get("favorites", 0) + sum(1 for f in _favorites.values() if n["id"] in f),
        "total_click": n["clicks"], "total_share": 0, "total_comment": len(novel_comments(n["id"])),
        "pass_chapter_num": len(shown), "user_id": (writer_user(n) or {}).get("id", 0),
        "create_time": str(n.get("created", n["updated"])), "pass_time": str(n["updated"]),
        "last_update_time": str(last.get("published", n["updated"]) if last else n["updated"]),
        "last_update_chapter_name": last["name"] if last else "", "last_update_chapter_id": last["id"] if last else 0,
        "sell_type": 2 if any(not viewable(ch) for ch in shown) else 0, "accredit": 0, "from_product": 0,
        "is_subscribe": 1 if user and _subscribed.get(user["id"], {}).get(n["id"], (False,))[0] else 0,
        "chapter_list": [chapter_row(ch) for ch in chs],
        "tags": tag_list(n["tags"], 0), "active_tags": tag_list(n["tags"], 1),
        "author": {"nickname": a.get("name", ""), "avatar": req.image("icon-" + a.get("color", "gray"))},
        "comment": {"commentList": [comment_entity(req, c) for c in
                                    sorted(novel_comments(n["id"]), key=lambda c: -c["time"])[:3]]},
        "share": share(req, n) if shown else None, "channel": "", "error_description": "",
    }
    read = _reads.get(user["id"], {}).get(n["id"]) if user else None
    ids = [ch["id"] for ch in chs]
    if read and read[0] in ids:
        ch = chs[ids.index(read[0])]
        detail["read_log"] = {"last_chapter_id": ch["id"], "chapter_name": ch["name"], "read_time": str(read[1]),
                              "chapter_index": ids.index(read[0]) + 1}
    if is_mine(n, user):
        used = _edits.get((n["id"], month()), 0)
        detail["update_times"] = {"used_times": used, "unused_times": EDITS_PER_MONTH - used}
    return detail


def chapter_detail(req):
    n = novel(req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    if ch not in chapters(n, req.user):
        raise Refuse(-1, "章节不存在")
    texts = list(zip(para_ids(ch), ch["paragraphs"]))
    if not viewable(ch):
        texts = texts[:1]  # a locked chapter shows its first paragraph above the pay bar
    content = [{"para_id": pid, "order_no": i + 1, "content": text, "contentSize": len(text), "contentType": 0,
                "total_comment": sum(1 for c in comments() if c["para_id"] == pid and c["parent_id"] == 0)}
               for i, (pid, text) in enumerate(texts)]
    return {"chapter_id": ch["id"], "name": ch["name"], "type": ch["type"], "price": ch["price"],
            "is_view": viewable(ch), "create_time": fmt(ch.get("published", ch.get("created", 0))), "content": content}


def read_add(req):
    if req.user is None:
        return {}
    mine = _reads.setdefault(req.user["id"], {})
    for log in json.loads(req.get("logs") or "[]"):
        n = novel(log["novel_id"])
        find_chapter(n, log["chapter_id"])
        mine[n["id"]] = (int(log["chapter_id"]), int(log["create_time"]))
    return {}


def favorite_ids(req):
    """The Base64 `data` parameter: novel_id|time joined by ^."""
    text = base64.b64decode(req.get("data").strip() + "===").decode("utf-8")
    pairs = [item.split("|") for item in text.split("^") if item]
    return [(novel(p[0])["id"], int(p[1]) if len(p) > 1 and p[1].isdigit() else now()) for p in pairs]


def favorite_add(req):
    mine = _favorites.setdefault(req.need_user()["id"], {})
    for novel_id, t in favorite_ids(req):
        mine[novel_id] = t
    return {}


def favorite_delete(req):
    mine = _favorites.setdefault(req.need_user()["id"], {})
    for novel_id, _ in favorite_ids(req):
        mine.pop(novel_id, None)
    return {}


def subscribe_list(req):
    user = req.need_user()
    seen = dict(_favorites.get(user["id"], {}))
    seen.update((k, v[1]) for k, v in _reads.get(user["id"], {}).items())
    mine = _subscribed.get(user["id"], {})
    items = []
    for n in catalog()["novels"]:
        shown = [ch for ch in n["chapters"] if published(ch)]
        if n["id"] in seen and any(not viewable(ch) for ch in shown):
            items.append({"novel_id": str(n["id"]), "name": n["name"], "cover": cover(req, n),
                          "last_update_time": str(n["updated"]), "chapter_num": str(len(shown)),
                          "last_update_chapter_id": str(shown[-1]["id"]), "last_update_chapter_name": shown[-1]["name"],
                          "pass_chapter_num": len(shown), "buy_chapter_num": 0, "series_status": 0,
                          "is_subscribe": 1 if mine.get(n["id"], (False,))[0] else 0,
                          "timeDescription": mine.get(n["id"], (False, seen[n["id"]]))[1]})
    chunk, more = page(items, req)
    return {"datalist": chunk, "hasMore": more, "page": req.int("page", 1)}


def subscribe_update(req):
    user = req.need_user()
    n = novel(req.int("novel_id"))
    _subscribed.setdefault(user["id"], {})[n["id"]] = (req.get("is_subscribe") == "true", now())
    return {}


def sound_list(req):
    items = []
    for s in data()["sounds"]:
        n = novel(s["novel_id"])
        items.append({"type": 0, "name": n["name"], "description": s["description"], "cover": cover(req, n),
                      "url": share(req, n)["url"]})
    chunk, more = page(items, req)
    return {"list": chunk, "hasMore": more, "page": req.int("page", 1), "showPageName": "sound"}


# ---- author tools ----

def works(req):
    user = req.need_user()
    mine = [n for n in catalog()["novels"] if is_mine(n, user)]
    novel_list = []
    for n in mine:
        last = n["chapters"][-1] if n["chapters"] else None
        novel_list.append({"novel_id": n["id"], "name": n["name"], "description": n["description"],
                           "cover": cover(req, n), "words_num": sum(words(ch) for ch in n["chapters"]),
                           "accredit": 0, "chapter_num": len(n["chapters"]), "create_time": n.get("created", n["updated"]),
                           "last_update_chapter_id": last["id"] if last else 0,
                           "last_update_chapter_name": last["name"] if last else "", "status": n.get("state", 2)})
    return {"novel_list": novel_list}


def tags(req):
    return {"tags": {"title": "作品标签", "list": [dict(t, type=0) for t in data()["tags"]]},
            "active_tags": {"title": "活动标签", "list": [dict(t, type=1) for t in data()["active_tags"]]}}


def default_covers(req):
    return [{"id": i + 1, "title": "封面%d" % (i + 1), "cover_path": req.image("cover-" + c)}
            for i, c in enumerate(data()["covers"])]


def uploaded_cover(n, picture):
    """The cover file the app uploads: one of the stand-in's pictures (a default cover), else kept as sent."""
    _covers.pop(n["id"], None)
    for name in sorted(os.listdir(IMAGES)):
        if name.startswith("cover-"):
            with open(os.path.join(IMAGES, name), "rb") as f:
                if f.read() == picture:
                    n["color"] = name[len("cover-"):-len(".png")]
                    return
    _covers[n["id"]] = picture


def novel_form(req, n):
    """Fills name, description, tags and cover from the form; the caller shows `message` when `code` is not 1."""
    name, description = req.get("name").strip(), req.get("description").strip()
    chosen = [t["name"] for t in data()["tags"] + data()["active_tags"]
              if str(t["tag_id"]) in req.get("tags").split(",")]
    if not name or not description or not chosen or not req.files.get("cover"):
        message = "请填写作品名称" if not name else "请填写作品简介" if not description else \
            "请选择作品标签" if not chosen else "请选择作品封面"
        return Raw({"code": -1, "message": message})
    n.update(name=name, description=description, tags=chosen)
    uploaded_cover(n, req.files["cover"])
    return {"novel_id": n["id"], "chapter_id": 0}


def novel_create(req):
    user = req.need_user()
    writer = [a for a in catalog()["authors"] if a.get("user_id") == user["id"]]
    n = {"id": max(x["id"] for x in catalog()["novels"]) + 1, "author_id": writer[0]["id"] if writer else 0,
         "categories": [], "color": "gray", "status": "连载中", "clicks": 0, "favorites": 0, "updated": now(),
         "created": now(), "state": 0, "chapters": []}
    result = novel_form(req, n)
    if isinstance(result, dict):
        if not writer:
            writer.append({"id": max(a["id"] for a in catalog()["authors"]) + 1, "name": user["nickname"],
                           "color": user.get("color", "gray"), "user_id": user["id"]})
            catalog()["authors"].append(writer[0])
            n["author_id"] = writer[0]["id"]
        catalog()["novels"].append(n)
    return result


def novel_update(req):
    return novel_form(req, my_novel(req, req.int("novel_id")))


def novel_cover(req):
    n = novel(req.int("novel_id"))
    if n["id"] not in _covers:
        raise Refuse(-1, "没有封面")
    return Raw(_covers[n["id"]], "image/jpeg")


def chapter_text(req):
    """The Base64 `content` parameter split into paragraphs (the editor indents them with full-width spaces)."""
    text = base64.b64decode(req.get("content").strip() + "===").decode("utf-8", "replace")
    return [line.strip().strip("\u3000").strip() for line in text.split("\n") if line.strip().strip("\u3000").strip()]


def chapter_create(req):
    n = my_novel(req, req.int("novel_id"))
    name, paragraphs = req.get("name").strip(), chapter_text(req)
    if not name and not paragraphs:
        raise Refuse(-1, "章节标题和内容不能都为空")
    ch = {"id": max([c["id"] for c in n["chapters"]] + [n["id"] * 100]) + 1, "name": name, "type": 0, "price": 0,
          "paragraphs": paragraphs, "status": 0, "created": now(), "updated": now()}
    n["chapters"].append(ch)
    return {"novel_id": n["id"], "chapter_id": ch["id"]}


def chapter_save(req):
    n = my_novel(req, req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    name, paragraphs = req.get("name").strip(), chapter_text(req)
    if ch.get("status", 2) == 1:
        raise Refuse(-1, "章节审核中，不能修改")
    if not name and not paragraphs:
        raise Refuse(-1, "章节标题和内容不能都为空")
    ch.update(name=name, paragraphs=paragraphs, status=0, updated=now())
    ch.pop("para_ids", None)
    return {"novel_id": n["id"], "chapter_id": ch["id"]}


def chapter_edit_detail(req):
    n = my_novel(req, req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    return dict(chapter_row(ch), content="\n".join(ch["paragraphs"]))


def chapter_audit(req):
    """Sends a chapter (and a novel never audited) for review; the stand-in has no reviewers, so it passes at once."""
    n = my_novel(req, req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    if ch.get("status", 2) in (1, 2, 4):
        raise Refuse(-1, "章节已提交审核")
    if not ch["name"]:
        raise Refuse(-1, "章节标题不能为空！")
    if not ch["paragraphs"]:
        raise Refuse(-1, "章节内容不能为空！")
    ch["status"] = 4
    if n.get("state", 2) == 0:
        n["state"] = 4
    return {}


def chapter_publish(req):
    n = my_novel(req, req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    if ch.get("status", 2) != 4:
        raise Refuse(-1, "章节还未通过审核")
    ch.update(status=2, published=now())
    n.update(state=2, updated=now())
    return {}


def chapter_remove(req):
    n = my_novel(req, req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    n["chapters"].remove(ch)
    comments()[:] = [c for c in comments() if c["para_id"] not in para_ids(ch)]
    return {}


def edit_paragraphs(req):
    n = my_novel(req, req.int("novel_id"))
    ch = find_chapter(n, req.get("chapter_id"))
    edits = req.get("data") or []
    if ch.get("status", 2) not in (2, 4):
        raise Refuse(-1, "只能修改已过审的章节")
    if _edits.get((n["id"], month()), 0) >= EDITS_PER_MONTH:
        raise Refuse(-1, "本月修改次数已用完")
    ids, texts = para_ids(ch), list(ch["paragraphs"])
    for edit in edits:
        content = (edit.get("content") or "").strip()
        if edit.get("para_id") == 0:
            if not content:
                raise Refuse(-1, "章节标题不能为空！")
            ch["name"] = content
        elif edit.get("para_id") in ids:
            i = ids.index(edit["para_id"])
            if edit.get("action_type") == "delete":
                del ids[i], texts[i]
            elif content:
                texts[i] = content
    if not texts:
        raise Refuse(-1, "章节内容不能为空！")
    gone = set(para_ids(ch)) - set(ids)
    comments()[:] = [c for c in comments() if c["para_id"] not in gone]
    ch.update(para_ids=ids, paragraphs=texts, updated=now())
    if edits:
        _edits[(n["id"], month())] = _edits.get((n["id"], month()), 0) + 1
    return {}


ROUTES = {
    "novel/novel/detail": novel_detail,
    "novel/chapter/detail": chapter_detail,
    "novel/read/add": read_add,
    "novel/favorite/addFavorite": favorite_add,
    "novel/favorite/delFavorite": favorite_delete,
    "novel/subscribe/list": subscribe_list,
    "novel/subscribe/update": subscribe_update,
    "novel/comment/novelList": comment_list,
    "novel/comment/novelCreate": comment_create,
    "novel/comment/paraList": para_comments,
    "novel/comment/reply": comment_reply,
    "novel/comment/replyAt": comment_reply_at,
    "novel/comment/replyListNew": comment_replies,
    "novel/comment/praise": comment_praise,
    "novel/comment/delete": comment_delete,
    "novel/tag/list": tags,
    "novel/novel/defaultCover": default_covers,
    "novel/novel/authorWorks": works,
    "novel/novel/create": novel_create,
    "novel/novel/update": novel_update,
    "novel/novel/cover": novel_cover,
    "novel/chapter/create": chapter_create,
    "novel/chapter/save": chapter_save,
    "novel/chapter/editDetail": chapter_edit_detail,
    "novel/chapter/audit": chapter_audit,
    "novel/chapter/publish": chapter_publish,
    "novel/chapter/remove": chapter_remove,
    "novel/novelPara/editPara": edit_paragraphs,
    "soundRecommend/getSoundMoreList": sound_list,
}
