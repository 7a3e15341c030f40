# Stand-in for the app's API server (which can't be had here), written from the app's callers: the core.
"""python3 stubs/api/server.py [--port N]

The app asks <apiBase>/android/phone/<endpoint>?<params> (apiBase set by its debug address setting) and reads the
envelope {"code":1,"data":{"stateCode":..,"message":..,"returnData":..}} (com.u17.loader.GsonVolleyLoaderForObject /
ForList). Each area keeps its handlers in its own module (browse, reading, social, account, pay, novels), a dict
ROUTES of endpoint -> handler(req), and optionally HOSTS of host name -> handler(req) for the app's fixed hosts,
which reach this server through the JVM proxy setting; the app's own API host (API_HOST) is served by endpoint, as the
debug address is. An https host is reached through a CONNECT tunnel, answered over TLS with the certificate that the
build makes (TLS) and the test run trusts. A handler returns the returnData, raises Refuse for a
refusal (negative stateCode), or returns Raw for a body in another shape. Data: stubs/api/data/*.json, kept in
memory for the run; what a call writes shows in later reads.
"""
import argparse
import email.parser
import email.policy
import importlib
import io
import json
import os
import secrets
import ssl
import sys
import threading
import time
import traceback
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
IMAGES = os.path.join(DATA, "images")
TLS = os.path.join(HERE, "..", "..", "target", "stand-in")  # made by build/prepare.sh
API_HOST = "app.comicsite.example"  # ApiUrls.httpsApiBase / httpApiBase
AREAS = ["browse", "reading", "social", "account", "pay", "novels"]

# Session codes the app's loaders treat as "log in again" (GsonVolleyLoader.STATE_LOGIN_REQUIRED).
STATE_LOGIN_REQUIRED = -1104
LOCK = threading.RLock()
_data = {}


class Refuse(Exception):
    """A refusal: answered as {"stateCode": code (negative), "message": message}."""

    def __init__(self, code, message):
        Exception.__init__(self, message)
        self.code = code
        self.message = message


class Raw(object):
    """A body that is not the envelope (JSON of another shape, a file, a page)."""

    def __init__(self, body, content_type="application/json; charset=utf-8", status=200):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        self.body = body.encode("utf-8") if isinstance(body, str) else body
        self.content_type = content_type
        self.status = status


def load(name):
    """The data file data/<name>.json, loaded once and kept (and changed) in memory for the run."""
    with LOCK:
        if name not in _data:
            with open(os.path.join(DATA, name + ".json"), encoding="utf-8") as f:
                _data[name] = json.load(f)
        return _data[name]


def now():
    return int(time.time())


_packages = {}


def apk_package(key, asset, value):
    """A small APK-shaped zip holding value as JSON in assets/<asset>, built once for each key (game and update
    downloads)."""
    if key not in _packages:
        out = io.BytesIO()
        with zipfile.ZipFile(out, "w") as z:
            for name, text in (("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n"),
                               ("assets/" + asset, json.dumps(value, ensure_ascii=False))):
                z.writestr(zipfile.ZipInfo(name, (2024, 1, 1, 0, 0, 0)), text)
        _packages[key] = out.getvalue()
    return _packages[key]


# ---- the shared data set: comics (with chapters and pages), novels, categories, authors ----

def catalog():
    return load("catalog")


def find(items, item_id):
    for item in items:
        if str(item["id"]) == str(item_id):
            return item
    return None


def comic(comic_id):
    """The comic, or the refusal the app shows for an unknown id."""
    found = find(catalog()["comics"], comic_id)
    if found is None:
        raise Refuse(-1, "漫画不存在")
    return found


def novel(novel_id):
    found = find(catalog()["novels"], novel_id)
    if found is None:
        raise Refuse(-1, "小说不存在")
    return found


def author(author_id):
    return find(catalog()["authors"], author_id)


def category(category_id):
    return find(catalog()["categories"], category_id)


# ---- the session: the key a login hands out, sent back by later calls as the common parameter "key" ----

_sessions = {}


def users():
    return load("users")["users"]


def user_by_id(user_id):
    for u in users():
        if str(u["id"]) == str(user_id):
            return u
    return None


def start_session(user):
    """A new session key for the user (what member/login returns as the user's key)."""
    key = secrets.token_hex(16)
    with LOCK:
        _sessions[key] = user["id"]
    return key


def end_session(key):
    with LOCK:
        _sessions.pop(key, None)


def session_user(params):
    key = params.get("key") or ""
    user_id = _sessions.get(key)
    return user_by_id(user_id) if user_id is not None else None


# ---- requests ----

class Request(object):
    def __init__(self, handler, path, params, files):
        self.handler = handler
        self.path = path
        self.params = params
        self.files = files
        self.host = handler.headers.get("Host") or "127.0.0.1"
        self.user = session_user(params)

    def get(self, name, default=""):
        value = self.params.get(name)
        return default if value is None else value

    def int(self, name, default=0):
        try:
            return int(str(self.params.get(name)).strip())
        except (TypeError, ValueError):
            return default

    def need_user(self):
        """The logged-in user, or the refusal the app's loaders turn into a login prompt."""
        if self.user is None:
            raise Refuse(STATE_LOGIN_REQUIRED, "请先登录")
        return self.user

    def image(self, name):
        """URL of data/images/<name>.png on this server, as the request reached it."""
        return "http://%s/images/%s.png" % (self.host, name)

    def base(self):
        return "http://%s" % self.host


def page(items, req, page_param="page", size=20, size_param="size", first=1):
    """One page of items as the app asks it (pages counted from `first`); also says whether more follow."""
    size = req.int(size_param, size) or size
    number = req.int(page_param, first)
    start = max(0, (number - first) * size)
    chunk = items[start:start + size]
    return chunk, start + size < len(items)


# ---- routing ----

ROUTES = {}
HOSTS = {}


def register_areas():
    sys.path.insert(0, HERE)
    sys.modules.setdefault("server", sys.modules[__name__])  # areas' "from server import" share this module's state
    for area in AREAS:
        if os.path.exists(os.path.join(HERE, area + ".py")):
            module = importlib.import_module(area)
            ROUTES.update(getattr(module, "ROUTES", {}))
            HOSTS.update(getattr(module, "HOSTS", {}))


def endpoint_of(path):
    """The endpoint after /android/phone/ (whatever base and version path come before it)."""
    marker = "/android/phone/"
    i = path.find(marker)
    rest = path[i + len(marker):] if i >= 0 else path
    return "/".join(p for p in rest.split("/") if p)


def envelope(state_code, message, return_data=None):
    data = {"stateCode": state_code, "message": message}
    if return_data is not None:
        data["returnData"] = return_data
    return {"code": 1, "data": data}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stdout.write("%s\n" % (fmt % args))
        sys.stdout.flush()

    def do_GET(self):
        self.serve()

    def do_POST(self):
        self.serve()

    def do_CONNECT(self):
        """A tunnel to an https host (the JVM's https proxy setting points here): TLS with this server's certificate,
        then the requests inside are served as any other, by their Host."""
        self.send_response(200, "Connection established")
        self.end_headers()
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(TLS, "cert.pem"), os.path.join(TLS, "key.pem"))
        self.connection = context.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = self.connection.makefile("wb")

    def read_params(self, query):
        params = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
        files = {}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        kind = self.headers.get("Content-Type") or ""
        if body and kind.startswith("multipart/"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + kind.encode("latin-1") + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename():
                    files[name] = payload
                else:
                    params[name] = payload.decode("utf-8", "replace")
        elif body and kind.startswith("application/octet-stream"):
            files["body"] = body
        elif body and kind.startswith("application/json"):
            params.update(json.loads(body.decode("utf-8")))
        elif body:
            params.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()})
        return params, files

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def serve(self):
        url = urlsplit(self.path)
        host = (url.hostname or (self.headers.get("Host") or "").split(":")[0]).lower()
        params, files = self.read_params(url.query)
        req = Request(self, url.path, params, files)
        try:
            if url.path.startswith("/images/"):
                return self.send_image(url.path[len("/images/"):])
            if host in HOSTS:
                result = HOSTS[host](req)
            elif host not in ("127.0.0.1", "localhost", "", API_HOST):
                # another fixed host of the app's (image hosts named in the code): pictures get a placeholder
                if url.path.lower().endswith((".png", ".jpg", ".jpeg", ".gif", ".webp")):
                    return self.send_image("placeholder.png")
                return self.send(404, "text/plain", b"unknown host")
            else:
                name = endpoint_of(url.path)
                route = ROUTES.get(name)
                if route is None:
                    sys.stdout.write("unknown endpoint %s\n" % name)
                    return self.send(404, "text/plain", b"unknown endpoint")
                with LOCK:
                    result = route(req)
            if isinstance(result, Raw):
                return self.send(result.status, result.content_type, result.body)
            answer = envelope(1, "", result)
        except Refuse as refusal:
            answer = envelope(refusal.code, refusal.message)
        except Exception:
            traceback.print_exc()
            answer = envelope(-1, "服务器错误")
        self.send(200, "application/json; charset=utf-8", json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def send_image(self, name):
        path = os.path.join(IMAGES, os.path.basename(name))
        if not os.path.exists(path):
            return self.send(404, "text/plain", b"no image")
        with open(path, "rb") as f:
            self.send(200, "image/png", f.read())


def main():
    parser = argparse.ArgumentParser(description="stand-in for the app's API server")
    parser.add_argument("--port", type=int, default=8017)
    args = parser.parse_args()
    register_areas()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
