#!/usr/bin/env python3
"""Stand-in for the app's HTTP server, written for this project from what the app's own code sends
and expects (common/ServiceApi.java and the model classes). It is not the
original server. Python 3 standard library only; state lives in memory, seeded from the JSON files
next to this one (accounts.json, content.json, timetable.json).

Start:  python3 stubs/server/server.py [--host 127.0.0.1] [--port 8089]

App commands: POST /jinan_train/<command>.fa, body = Base64 of a JSON object holding the common
params (Configure.getCommonParams: deviceid, versioncode, dataver, sid, mobile) plus "data".
Reply: HTTP 200 and JSON {"code", "message", "data", "t"} (code 200 = ok, 4xx = refused; t = epoch ms).

Operator (staff) requests, plain JSON, same reply shape with a matching HTTP status:
  POST /jinan_train/op/push    {"type":1|2|3, "content", "url", "trainNo", "activeTime", "expireTime",
                                "mobile", "sid"}        -> data {"id", "t"}
  POST /jinan_train/op/reply   {"id", "reply"}          -> data {"id", "reply"}
  GET  /jinan_train/op/smscode?mobile=...               -> data {"mobile", "code", "type", "checked", "time"}
  GET  /jinan_train/op/forms[?mobile=...]               -> data [submissions]
Own pages and images: GET /jinan_train/page/{news,business,push}/<id>.html,
                      GET /jinan_train/img/{news,business,activate}/<id>.png
"""
import argparse
import base64
import html
import json
import os
import random
import re
import struct
import sys
import threading
import time
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PREFIX = "/jinan_train"
PAGE_SIZE = 20                # ServiceApi.NewsListCont
CODE_TTL = 30 * 60            # seconds an SMS code stays usable
MAX_BODY = 1 << 20
# model/Station.java: sid -> station name
STATIONS = {1: "济南西站", 2: "泰安站", 3: "曲阜东站", 4: "枣庄站", 5: "滕州东站"}
FTYPES = (1, 2, 3, 5, 6, 7, 8)  # form types of the custom services (CustomServiceItem ids)


class Fail(Exception):
	"""A refused request: becomes {"code": code, "message": message}."""

	def __init__(self, code, message):
		Exception.__init__(self, message)
		self.code = code
		self.message = message


def load(name):
	with open(os.path.join(HERE, name), encoding="utf-8") as f:
		return json.load(f)


def now_ms():
	return int(time.time() * 1000)


def text(value):
	return "" if value is None else str(value).strip()


def to_int(value, default=0):
	try:
		return int(value)
	except (TypeError, ValueError):
		return default


def param(params, name):
	"""A common param (Configure.getCommonParams: deviceid, versioncode, dataver, sid, mobile), None when missing."""
	return None if params.get(name) in (None, "") else params[name]


def minutes(hhmm):
	h, m = hhmm.split(":")
	return int(h) * 60 + int(m)


def hhmm(total):
	total %= 24 * 60
	return "%02d:%02d" % (total // 60, total % 60)


def short_name(name):
	"""Timetable names carry no 站 suffix ("济南西"), station names do ("济南西站")."""
	name = text(name)
	return name[:-1] if name.endswith("站") and len(name) > 1 else name


def page_of(items, d):
	p = max(to_int(d.get("p"), 1), 1)
	n = to_int(d.get("n"), PAGE_SIZE)
	if n <= 0:
		n = PAGE_SIZE
	return {"total": len(items), "p": p, "n": n, "data": items[(p - 1) * n:p * n]}


def png(seed, w, h):
	"""A small PNG of one solid colour picked from the seed text."""
	c = zlib.crc32(seed.encode("utf-8"))
	rgb = bytes((64 + (c & 0x7f), 64 + ((c >> 8) & 0x7f), 64 + ((c >> 16) & 0x7f)))
	raw = (b"\x00" + rgb * w) * h

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def html_page(title, lines):
	body = "".join("<p>%s</p>" % html.escape(line) for line in lines if line)
	return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
			"content=\"width=device-width, initial-scale=1\"><title>%s</title></head><body><h2>%s</h2>%s"
			"</body></html>" % (html.escape(title), html.escape(title), body)).encode("utf-8")


class Store:
	"""Everything the server knows; every call runs under one lock."""

	def __init__(self):
		self.lock = threading.RLock()
		self.accounts = {a["mobile"]: dict(a) for a in load("accounts.json")["accounts"]}
		content = load("content.json")
		self.news = [dict(x, time=int(datetime.strptime(x["time"], "%Y-%m-%d %H:%M").timestamp() * 1000))
				for x in content["news"]]
		self.news.sort(key=lambda x: (-x["time"], -x["id"]))
		self.business = content["business"]
		self.meals = content["meals"]
		table = load("timetable.json")
		self.mileage, self.trains, self.delays = table["mileage"], table["trains"], table["delays"]
		self.codes = {}      # mobile -> last SMS code issued {"code","type","time","checked"}
		self.forms = {}      # message id -> form submission
		self.pushes = []     # queued pushes, in order of t
		self.seen = {}       # client key -> last push t delivered (clients that send no data version)
		# one id space for form submissions and pushes; starts from the clock so a restarted server
		# does not reuse ids a client already holds
		self.next_id = int(time.time()) % 100000000 * 10
		self.last_t = 0

	def new_id(self):
		self.next_id += 1
		return self.next_id

	def stamp(self):
		"""Strictly increasing epoch ms, used as the data version of pushes."""
		self.last_t = max(now_ms(), self.last_t + 1)
		return self.last_t

	# ---- accounts ----

	@staticmethod
	def view(acct, with_pwd=True):
		out = {"mobile": acct["mobile"], "name": acct["name"], "gender": acct["gender"]}
		if with_pwd:
			out["pwd"] = acct["pwd"]
		return out

	def live_code(self, mobile):
		c = self.codes.get(mobile)
		return c if c and time.time() - c["time"] <= CODE_TTL else None

	def cmd_getsmscode(self, p, d):
		mobile, kind = text(d.get("mobile")), text(d.get("type")) or "reg"
		if not re.fullmatch(r"1\d{10}", mobile):
			raise Fail(400, "手机号码格式不正确")
		if kind == "reg" and mobile in self.accounts:
			raise Fail(409, "该手机号已注册")
		if kind != "reg" and mobile not in self.accounts:
			raise Fail(404, "该手机号未注册")
		code = "%06d" % random.randint(0, 999999)
		self.codes[mobile] = {"code": code, "type": kind, "time": time.time(), "checked": False}
		log("[SMS] to %s (%s): %s" % (mobile, kind, code))
		return {}

	def cmd_checksmscode(self, p, d):
		mobile, code = text(d.get("mobile")), text(d.get("code"))
		c = self.live_code(mobile)
		if not c or not code or c["code"] != code:
			raise Fail(400, "验证码错误或已过期")
		c["checked"] = True
		return {"mobile": mobile}

	def cmd_reg(self, p, d):
		mobile, name, pwd, code = (text(d.get(k)) for k in ("mobile", "name", "pwd", "code"))
		if not (mobile and name and pwd and code):
			raise Fail(400, "请填写完整的注册信息")
		if mobile in self.accounts:
			raise Fail(409, "该手机号已注册")
		c = self.live_code(mobile)
		if not c or c["code"] != code:
			raise Fail(400, "验证码错误或已过期")
		del self.codes[mobile]
		acct = {"mobile": mobile, "name": name, "gender": 1 if to_int(d.get("gender")) == 1 else 0, "pwd": pwd}
		self.accounts[mobile] = acct
		return self.view(acct, False)

	def cmd_login(self, p, d):
		acct = self.accounts.get(text(d.get("mobile")))
		if not acct or acct["pwd"] != text(d.get("pwd")):
			raise Fail(401, "手机号或密码错误")
		return self.view(acct)

	def cmd_update(self, p, d):
		"""Profile edit (pwd = current), password change (oldPwd = current, pwd = new), or a
		password reset (mobile + pwd only, after /checksmscode.fa)."""
		mobile, pwd, old = text(d.get("mobile")), text(d.get("pwd")), text(d.get("oldPwd"))
		acct = self.accounts.get(mobile)
		if not acct:
			raise Fail(404, "该手机号未注册")
		if not pwd:
			raise Fail(400, "密码不能为空")
		if "name" not in d and not old:
			c = self.live_code(mobile)
			if not c or not c["checked"]:
				raise Fail(403, "请先验证手机验证码")
			del self.codes[mobile]
		elif old and old != pwd:
			if old != acct["pwd"]:
				raise Fail(403, "原密码错误")
		elif pwd != acct["pwd"]:
			raise Fail(403, "密码错误")
		acct["pwd"] = pwd
		if text(d.get("name")):
			acct["name"] = text(d.get("name"))
		if "gender" in d:
			acct["gender"] = 1 if to_int(d.get("gender")) == 1 else 0
		return self.view(acct)

	def cmd_getinfo(self, p, d):
		acct = self.accounts.get(text(param(p, "mobile")))
		if not acct:
			raise Fail(404, "未登录")
		return self.view(acct, False)

	# ---- news and business ----

	def cmd_newslist(self, p, d, base):
		ctype, sid = to_int(d.get("ctype"), -1), to_int(param(p, "sid"))
		items = [{"sid": x["sid"], "ctype": x["ctype"], "time": x["time"], "v": x["v"], "title": x["title"],
				"intro": x["intro"], "tag": x["tag"], "content": x["content"],
				"logo": "%s/img/news/%d.png" % (base, x["id"]), "url": "%s/page/news/%d.html" % (base, x["id"])}
				for x in self.news if x["ctype"] == ctype and x["sid"] in (0, sid)]
		return page_of(items, d)

	def cmd_querybusiness(self, p, d, base):
		sid = to_int(param(p, "sid"))
		items = [{"id": x["id"], "name": x["name"], "cover": "%s/img/business/%d.png" % (base, x["id"]),
				"url": "%s/page/business/%d.html" % (base, x["id"])}
				for x in self.business if x["sid"] in (0, sid)]
		return page_of(items, d)

	# ---- timetable ----

	def stops(self, train_no):
		"""Stops of a train with absolute minutes (past midnight keeps counting)."""
		out, last, day = [], None, 0
		for name, arr, dep in self.trains[train_no]:
			times = []
			for t in (arr, dep):
				if not t:
					times.append(None)
					continue
				m = minutes(t) + day
				if last is not None and m < last:
					day += 24 * 60
					m += 24 * 60
				last = m
				times.append(m)
			out.append({"name": name, "arr": arr, "dep": dep, "at": times[0], "dt": times[1]})
		return out

	def find_train(self, d):
		no = text(d.get("trainNo")).upper()
		return no, (no if no in self.trains else None)

	def cmd_querystation(self, p, d):
		start, end = short_name(d.get("start")), short_name(d.get("end"))
		if not start or not end:
			raise Fail(400, "请输入出发站和到达站")
		found = []
		for no in self.trains:
			stops = self.stops(no)
			names = [s["name"] for s in stops]
			if start in names and end in names and names.index(start) < names.index(end):
				a, b = stops[names.index(start)], stops[names.index(end)]
				found.append({"trainNo": no, "startName": start, "startTime": a["dep"], "endName": end,
						"endTime": b["arr"], "time": b["at"] - a["dt"], "stations": names.index(end) - names.index(start) + 1,
						"distance": str(abs(self.mileage[end] - self.mileage[start]))})
		found.sort(key=lambda r: minutes(r["startTime"]))
		return page_of(found, d)

	def cmd_queryline(self, p, d):
		no, train = self.find_train(d)
		if not train:
			raise Fail(404, "没有查询到%s次列车" % no)
		first = self.trains[train][0][0]
		return {"line": train, "data": [{"index": i + 1, "name": name, "arrTime": arr or "--", "leaveTime": dep or "--",
				"mileage": str(abs(self.mileage[name] - self.mileage[first]))}
				for i, (name, arr, dep) in enumerate(self.trains[train])]}

	def cmd_querydelay(self, p, d):
		no, train = self.find_train(d)
		station = STATIONS.get(to_int(param(p, "sid")))
		if not station:
			return {"msg": "请先选择所在车站"}
		if not train:
			return {"msg": "没有查询到%s次列车" % no}
		stop = [s for s in self.trains[train] if s[0] == short_name(station)]
		if not stop:
			return {"msg": "%s次列车不经停%s" % (train, station)}
		plan = stop[0][1] or stop[0][2]
		delay = to_int(self.delays.get(train))
		return {"plan": plan, "actual": hhmm(minutes(plan) + delay), "delayValue": delay}

	# ---- custom services ----

	def cmd_querysetmeal(self, p, d):
		return [{"id": m["id"], "name": m["name"], "desc": m["desc"]} for m in self.meals]

	def cmd_formsubmit(self, p, d):
		ftype = to_int(d.get("ftype"))
		if ftype not in FTYPES:
			raise Fail(400, "未知的服务类型")
		if ftype == 8 and not text(d.get("msgContent")):
			raise Fail(400, "留言内容不能为空")
		if ftype != 8 and not (text(d.get("name")) and text(d.get("phone"))):
			raise Fail(400, "请填写姓名和电话")
		if ftype == 7 and to_int(d.get("mealId"), None) not in [m["id"] for m in self.meals]:
			raise Fail(400, "所选套餐不存在")
		fid = self.new_id()
		self.forms[fid] = {"id": fid, "ftype": ftype, "mobile": text(param(p, "mobile")) or text(d.get("phone")),
				"sid": to_int(d.get("stationId")) or to_int(param(p, "sid")),
				"time": now_ms(), "data": d, "reply": None}
		log("[FORM] id %d ftype %d from %s" % (fid, ftype, self.forms[fid]["mobile"] or "-"))
		return {"id": fid}

	def cmd_messagelist(self, p, d):
		ids = d.get("ids")
		ids = ids if isinstance(ids, list) else re.findall(r"-?\d+", text(ids))
		mobile = text(param(p, "mobile"))
		out = []
		for i in ids:
			f = self.forms.get(to_int(i))
			if f and not (mobile and f["mobile"] and f["mobile"] != mobile):
				out.append({"id": f["id"], "reply": f["reply"]} if f["reply"] else {"id": f["id"]})
		return {"data": out}

	# ---- pushes ----

	def cmd_keepalive(self, p, d, base):
		mobile, sid = text(param(p, "mobile")), to_int(param(p, "sid"))
		since = param(p, "dataver")
		key = text(param(p, "deviceid")) or mobile or "-"
		since = to_int(since) if since is not None else self.seen.get(key, 0)
		items = []
		for x in self.pushes:
			if x["t"] <= since or (x["mobile"] and x["mobile"] != mobile) or (x["sid"] and x["sid"] != sid):
				continue
			item = {"id": x["id"], "type": x["type"], "content": x["content"]}
			if x["type"] == 2:
				item["trainNo"] = x["trainNo"]
			else:
				item["url"] = x["url"] or "%s/%s/%d.%s" % ((base,) + (("page/push", x["id"], "html")
						if x["type"] == 1 else ("img/activate", x["id"], "png")))
			if x["type"] == 3:
				item.update(activeTime=x["activeTime"], expireTime=x["expireTime"])
			items.append((x["t"], item))
		t = max(t for t, _ in items) if items else now_ms()
		if items:
			self.seen[key] = t
		return {"data": [i for _, i in items]}, t

	def cmd_start(self, p, d):
		log("[START] device %s devtype %s version %s versioncode %s" % (param(p, "deviceid"),
				p.get("devtype"), p.get("version"), p.get("versioncode")))
		return {}

	# ---- operator ----

	def op_push(self, q):
		kind = to_int(q.get("type"))
		if kind not in (1, 2, 3):
			raise Fail(400, "type must be 1, 2 or 3")
		if kind == 2 and not text(q.get("trainNo")):
			raise Fail(400, "type 2 needs trainNo")
		x = {"id": self.new_id(), "type": kind, "content": text(q.get("content")), "url": text(q.get("url")) or None,
				"trainNo": text(q.get("trainNo")).upper(), "mobile": text(q.get("mobile")), "sid": to_int(q.get("sid"))}
		x["activeTime"] = to_int(q.get("activeTime"), now_ms())
		x["expireTime"] = to_int(q.get("expireTime"), x["activeTime"] + 7 * 86400 * 1000)
		x["t"] = self.stamp()
		self.pushes.append(x)
		log("[PUSH] id %d type %d to %s" % (x["id"], kind, x["mobile"] or ("station %d" % x["sid"] if x["sid"] else "all")))
		return {"id": x["id"], "t": x["t"]}

	def op_reply(self, q):
		f = self.forms.get(to_int(q.get("id")))
		if not f:
			raise Fail(404, "no such message id")
		if not text(q.get("reply")):
			raise Fail(400, "reply is empty")
		f["reply"] = text(q.get("reply"))
		return {"id": f["id"], "reply": f["reply"]}

	def op_smscode(self, q):
		mobile = text(q.get("mobile"))
		c = self.codes.get(mobile)
		if not c:
			raise Fail(404, "no code issued for this mobile")
		return {"mobile": mobile, "code": c["code"], "type": c["type"], "checked": c["checked"], "time": int(c["time"] * 1000)}

	def op_forms(self, q):
		mobile = text(q.get("mobile"))
		return [f for f in self.forms.values() if not mobile or f["mobile"] == mobile]


STORE = None
NEED_BASE = ("newslist", "querybusiness", "keepalive")
LOG_LOCK = threading.Lock()


def log(line):
	with LOG_LOCK:
		print(time.strftime("%H:%M:%S ") + line, flush=True)


class Handler(BaseHTTPRequestHandler):
	timeout = 20  # a client that stops sending cannot hold a thread for longer

	def log_message(self, *args):
		pass

	def base(self):
		host, port = self.server.server_address[:2]
		if host in ("", "0.0.0.0", "::"):
			return "http://%s%s" % (self.headers.get("Host") or "127.0.0.1:%d" % port, PREFIX)
		return "http://%s:%d%s" % (host, port, PREFIX)

	def send(self, status, body, ctype="application/json; charset=utf-8"):
		if isinstance(body, (dict, list)):
			body = json.dumps(body, ensure_ascii=False).encode("utf-8")
		self.send_response(status)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.send_header("Connection", "close")
		self.end_headers()
		self.wfile.write(body)

	def read_body(self):
		length = to_int(self.headers.get("Content-Length"))
		if length < 0 or length > MAX_BODY:
			raise Fail(413, "请求过大")
		return self.rfile.read(length) if length else b""

	def do_POST(self):
		path = urlsplit(self.path).path
		if path.startswith(PREFIX + "/op/"):
			return self.operator(path, None)
		name = path[len(PREFIX) + 1:-3] if path.startswith(PREFIX + "/") and path.endswith(".fa") else ""
		method = getattr(STORE, "cmd_" + name, None) if re.fullmatch(r"\w+", name) else None
		params, t, note = {}, now_ms(), ""
		try:
			if not method:
				raise Fail(404, "未知的接口")
			try:
				raw = self.read_body().strip()
				decoded = json.loads(base64.b64decode(raw + b"=" * (-len(raw) % 4)).decode("utf-8"))
				if not isinstance(decoded, dict):
					raise ValueError
				params = decoded
			except (ValueError, UnicodeDecodeError):
				raise Fail(400, "请求格式错误")
			data = params.get("data")
			if isinstance(data, str):
				try:
					data = json.loads(data)
				except ValueError:
					pass
			data = data if isinstance(data, dict) else {}
			with STORE.lock:
				result = method(params, data, self.base()) if name in NEED_BASE else method(params, data)
			if isinstance(result, tuple):
				result, t = result
			reply = {"code": 200, "message": "ok", "data": result, "t": t}
		except Fail as e:
			reply, note = {"code": e.code, "message": e.message, "t": t}, " " + e.message
		except Exception as e:  # never leave the app without an answer
			reply, note = {"code": 500, "message": "服务器内部错误", "t": t}, " %r" % e
		log("POST %s sid=%s mobile=%s -> %d%s" % (path, param(params, "sid"), param(params, "mobile"),
				reply["code"], note))
		self.send(200, reply)

	def do_GET(self):
		parts = urlsplit(self.path)
		path = parts.path
		if path.startswith(PREFIX + "/op/"):
			return self.operator(path, {k: v[-1] for k, v in parse_qs(parts.query).items()})
		m = re.fullmatch(PREFIX + r"/(img|page)/(\w+)/(\d+)\.(png|html)", path)
		body = None
		if m:
			kind, group, num = m.group(1), m.group(2), int(m.group(3))
			with STORE.lock:
				if group == "news":
					x = next((x for x in STORE.news if x["id"] == num), None)
				elif group == "business":
					x = next((x for x in STORE.business if x["id"] == num), None)
				else:
					x = next((x for x in STORE.pushes if x["id"] == num and x["type"] == (3 if kind == "img" else 1)), None)
				if x and kind == "img" and m.group(4) == "png":
					body = png(path, 180, 320) if group == "activate" else png(path, 160, 120)
				elif x and kind == "page" and m.group(4) == "html" and group != "activate":
					if group == "news":
						x["v"] += 1
						stamp = datetime.fromtimestamp(x["time"] / 1000).strftime("%Y-%m-%d %H:%M")
						body = html_page(x["title"], ["来源:%s  %s" % (x["tag"], stamp), x["content"]])
					else:
						body = html_page(x.get("name") or "通知", [x["content"]])
		log("GET %s -> %d" % (path, 200 if body else 404))
		if body is None:
			return self.send(404, html_page("404", ["页面不存在"]), "text/html; charset=utf-8")
		self.send(200, body, "image/png" if path.endswith(".png") else "text/html; charset=utf-8")

	def operator(self, path, query):
		ops = {"push": "POST", "reply": "POST", "smscode": "GET", "forms": "GET"}
		name = path[len(PREFIX) + 4:]
		try:
			if ops.get(name) != self.command:
				raise Fail(404, "unknown operator request")
			if query is None:
				try:
					query = json.loads(self.read_body().decode("utf-8") or "{}")
				except (ValueError, UnicodeDecodeError):
					raise Fail(400, "body must be a JSON object")
				if not isinstance(query, dict):
					raise Fail(400, "body must be a JSON object")
			with STORE.lock:
				reply = {"code": 200, "message": "ok", "data": getattr(STORE, "op_" + name)(query)}
		except Fail as e:
			reply = {"code": e.code, "message": e.message}
		except Exception as e:
			reply = {"code": 500, "message": repr(e)}
		log("%s %s -> %d" % (self.command, path, reply["code"]))
		self.send(reply["code"], reply)


def main():
	global STORE
	ap = argparse.ArgumentParser(description="Stand-in server for the app (see the module comment).")
	ap.add_argument("--host", default="127.0.0.1")
	ap.add_argument("--port", type=int, default=8089)
	args = ap.parse_args()
	STORE = Store()
	server = ThreadingHTTPServer((args.host, args.port), Handler)
	server.daemon_threads = True
	log("serving http://%s:%d%s/" % (args.host, args.port, PREFIX))
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass
	server.server_close()


if __name__ == "__main__":
	sys.exit(main())
