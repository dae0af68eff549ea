# Stand-in for the GPS-tracking web service (not the real one): answers the app's commands from seed.json.
"""Usage: python3 stubs/tracker.py [port]   (default 8765, binds 127.0.0.1 only)

POST (any path, e.g. /service): form field `data` = JSON object with CMDTYPE; the reply is JSON.
GET /photo/<name>.png (any path ending in photo/<name>): serves stubs/<name>.
What add/update commands send is kept in memory for the life of the process.
Set TRACKER_VERBOSE=1 to log each request on stderr.
"""
import json, math, os, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FMT = "%d-%m-%Y %H:%M:%S"  # dd-MM-yyyy HH:mm:ss, local time
STEP = 300  # seconds between track points
LOCK = threading.Lock()

with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
	SEED = json.load(f)
ACCOUNTS = SEED["accounts"]
VEHICLES = SEED["vehicles"]
POIS = SEED["pois"]      # USERNAME -> [poi]
AREAS = SEED["areas"]    # [area]
START = int(time.time())


def fmt(t):
	return time.strftime(FMT, time.localtime(t))


def midnight(t):
	lt = time.localtime(t)
	return int(time.mktime((lt.tm_year, lt.tm_mon, lt.tm_mday, 0, 0, 0, 0, 0, -1)))


def build_track(v):
	"""Points every 5 min back from START-30 s (at most 3 h, never before midnight), oldest first,
	on a zig-zag ending at the seeded position. Point 0 (newest) carries the vehicle's own state."""
	times = [START - 30 - STEP * k for k in range(36) if START - 30 - STEP * k >= midnight(START)]
	if not times:
		times = [START]
	speeds = v["TRACK"]
	lon, lat = float(v["LONGITUDE"]), float(v["LATITUDE"])
	points = []
	for k, t in enumerate(times):
		sp = int(v["SPEED"]) if k == 0 else speeds[min(k - 1, len(speeds) - 1)]
		dlat = 0.003 if k % 2 else -0.003  # zig-zag: each moving step alternates north/south
		if k == 0:
			extra = {"DIRECTION": v["DIRECTION"], "ALARMSTATE": v["ALARMSTATE"], "CARSTATE": v["CARSTATE"],
				"ENGINE": v["STATUS_ENGINE"]}
		else:
			heading = int(math.degrees(math.atan2(0.004, dlat))) % 360 if sp > 0 else 0
			extra = {"DIRECTION": str(heading), "ALARMSTATE": "0", "CARSTATE": "1" if sp > 0 else "0",
				"ENGINE": "ON" if sp > 0 else "OFF"}
		points.append(dict(extra, TIME=t, LON="%.6f" % lon, LAT="%.6f" % lat, SPEED=str(sp)))
		if sp > 0:  # it was moving to get here, so the older point lies back along the route
			lon, lat = lon - 0.004, lat - dlat
	points.reverse()
	return points


TRACKS = {v["TERMINALID"]: build_track(v) for v in VEHICLES if "TRACK" in v}


# ---- lookups -------------------------------------------------------------------------------
def account_of(req):
	return next((a for a in ACCOUNTS if a["APIKEY"] == str(req.get("APIKEY", ""))), None)


def vehicles_of(acc):
	return [v for v in VEHICLES if v["APIKEY"] == acc["APIKEY"]]


def vehicle_of(acc, terminal):
	return next((v for v in vehicles_of(acc) if v["TERMINALID"] == str(terminal).strip()), None)


def bad_key(top):
	info = {"INFO": "Invalid API key"}
	if top == "USER":
		return {"USER": {"RESULT": "NO", "JUMLAH": "0", "INFO": info}}
	return {top: {"RESULT": "NO", "JUMLAH": "0", "INFO": info}, "USER": {"RESULT": "NO", "INFO": info}}


def not_found(extra=None):
	info = {"INFO": "Vehicle not found"}
	return {"VEHICLE": dict({"RESULT": "NO", "JUMLAH": "0", "INFO": info}, **(extra or {})), "USER": {"INFO": info}}


def position(v):
	"""Current position: latest track point at or before now, else the seeded position at now."""
	now = int(time.time())
	past = [p for p in TRACKS.get(v["TERMINALID"], []) if p["TIME"] <= now]
	if past:
		p = past[-1]
		return {"GPSTIME": str(p["TIME"]), "TIME_FORMAT": fmt(p["TIME"]), "LONGITUDE": p["LON"], "LATITUDE": p["LAT"],
			"SPEED": p["SPEED"], "DIRECTION": p["DIRECTION"], "ALARMSTATE": p["ALARMSTATE"], "CARSTATE": p["CARSTATE"],
			"STATUS_ENGINE": p["ENGINE"]}
	return {"GPSTIME": str(now), "TIME_FORMAT": fmt(now),
		**{k: v[k] for k in ("LONGITUDE", "LATITUDE", "SPEED", "DIRECTION", "ALARMSTATE", "CARSTATE", "STATUS_ENGINE")}}


def locate_row(v):
	row = {"TERMINALID": v["TERMINALID"], "ADDRESS": v["ADDRESS"], "STATUS": v["STATUS"],
		"GPSSTATE": v["GPSSTATE"], "MILEAGE": v["MILEAGE"]}
	row.update(position(v))
	return row


def window(req, acc):
	"""(vehicle, points inside GPSSTART..GPSEND) for the TERMINAL of the request."""
	v = vehicle_of(acc, req.get("TERMINAL", ""))
	if v is None:
		return None, []
	start, end = int(float(req.get("GPSSTART", 0))), int(float(req.get("GPSEND", 0)))
	return v, [p for p in TRACKS.get(v["TERMINALID"], []) if start <= p["TIME"] <= end]


# ---- commands ------------------------------------------------------------------------------
def login(req):
	email, pw = str(req.get("EMAIL", "")).strip().lower(), str(req.get("PASSWORD", ""))
	a = next((a for a in ACCOUNTS if a["EMAIL"].lower() == email and a["PASSWORD"] == pw), None)
	if a is None or not email:
		return {"USER": {"RESULT": "NO", "INFO": {"INFO": "Wrong email or password"}}}
	keys = ("APIKEY", "USERNAME", "FULLNAME", "PHONE", "ADDRESS", "EMAIL", "COMPANY", "PHOTO")
	return {"USER": dict({"RESULT": "OK"}, **{k: a[k] for k in keys})}


def list_vehicle(req, acc):
	rows = []
	for v in vehicles_of(acc):
		row = locate_row(v)
		row.update({k: v[k] for k in ("LISENCE", "ICONID", "GSM", "TYPE", "OWNER", "OWNERNAME", "OWNERTELP")})
		rows.append(row)
	return {"VEHICLE": {"RESULT": "OK", "JUMLAH": str(len(rows)), "DATA": rows}}


def list_user(req, acc):
	users = []
	for v in vehicles_of(acc):
		if v["OWNER"] not in users:
			users.append(v["OWNER"])
	return {"USER": {"RESULT": "OK", "DATA": [{"ID": str(i + 1), "USER": u} for i, u in enumerate(users)]}}


def list_poi(req, acc):
	return {"POI": {"RESULT": "OK", "DATA": POIS.get(str(req.get("USER", "")), [])}}


def list_area(req, acc):
	mine = {v["TERMINALID"] for v in vehicles_of(acc)}
	return {"AREA": {"RESULT": "OK", "DATA": [a for a in AREAS if a["TERMINAL"] in mine]}}


def add_poi(req):
	user, name = str(req.get("USER", "")).strip(), str(req.get("POINAME", "")).strip()
	if not user or not name:
		return {"ADDPOI": {"RESULT": "NO", "INFO": {"INFO": "USER and POINAME are required"}}}
	POIS.setdefault(user, []).append({"POINAME": name, **{k: str(req.get(k, "")) for k in
		("LONGITUDE", "LATITUDE", "ICONID", "RADIUS")}})
	return {"ADDPOI": {"RESULT": "OK"}}


def add_area(req):
	terminal = str(req.get("TERMINAL", "")).strip()
	if not any(v["TERMINALID"] == terminal for v in VEHICLES):
		return {"ADDAREA": {"RESULT": "NO", "INFO": {"INFO": "Vehicle not found"}}}
	area = {"TERMINAL": terminal, "AREANAME": str(req.get("AREANAME", "")), "IOTYPE": str(req.get("INPUTTYPE", ""))}
	for k in ("LONGITUDE_LEFT", "LATITUDE_LEFT", "LONGITUDE_RIGHT", "LATITUDE_RIGHT"):
		area[k] = str(req.get(k, ""))
	AREAS.append(area)
	return {"ADDAREA": {"RESULT": "OK"}}


def locate_vehicle(req, acc):
	wanted = [t.strip().strip('"\'') for t in str(req.get("TERLIST", "")).split(",")]
	rows = [locate_row(v) for v in vehicles_of(acc) if v["TERMINALID"] in wanted]
	if not rows:
		return not_found()
	return {"VEHICLE": {"RESULT": "OK", "JUMLAH": str(len(rows)), "DATA": rows}}


DETAIL_KEYS = ("TERMINALID", "LISENCE", "TYPE", "GSM", "OWNERTELP", "NAME", "EMAIL", "SPK", "ICONID", "OVERSPEED",
	"PEMASANG", "REMARK", "ENGINECUT", "STNKDATE", "KIRDATE", "MAINTENANCE", "STOPALERT", "STOPONPOI", "HARSHACC",
	"HARSHBREAKE")


def detail_vehicle(req, acc):
	v = vehicle_of(acc, req.get("TERMINALID", ""))
	if v is None:
		return not_found()
	row = {k: v.get(k, "") for k in DETAIL_KEYS}
	row.update(OWNER=v["OWNERNAME"], ADDRESS=v["OWNERADDRESS"])
	return {"VEHICLE": {"RESULT": "OK", "JUMLAH": "1", "DATA": [row]}}


# request key -> vehicle key
UPDATE_MAP = {"LICENSE": "LISENCE", "TYPE": "TYPE", "GSM": "GSM", "OWNER": "OWNERNAME", "PHONE": "OWNERTELP",
	"NAME": "NAME", "ADDRESS": "OWNERADDRESS", "INSTALLER": "PEMASANG", "SPK": "SPK", "REMARK": "REMARK",
	"ICONID": "ICONID", "OVERSPEED": "OVERSPEED"}


def update_vehicle(req, acc):
	v = vehicle_of(acc, req.get("TERMINALID", ""))
	if v is None:
		return {"VEHICLE": {"RESULT": "NO", "INFO": {"INFO": "Vehicle not found"}}}
	for rk, vk in UPDATE_MAP.items():
		if rk in req and req[rk] is not None:
			v[vk] = str(req[rk])
	return {"VEHICLE": {"RESULT": "OK"}}


def update_user(req, acc):
	email = str(req.get("EMAIL", acc["EMAIL"])).strip()
	if any(a is not acc and a["EMAIL"].lower() == email.lower() for a in ACCOUNTS):
		return {"USER": {"RESULT": "NO", "INFO": {"INFO": "Email already used"}}}
	old = acc["USERNAME"]
	for k in ("USERNAME", "FULLNAME", "PHONE", "ADDRESS", "EMAIL", "COMPANY"):
		if k in req and req[k] is not None:
			acc[k] = str(req[k]).strip() if k == "EMAIL" else str(req[k])
	if acc["USERNAME"] != old and old in POIS:  # the account's POIs follow its user name
		POIS.setdefault(acc["USERNAME"], []).extend(POIS.pop(old))
	return {"USER": {"RESULT": "OK"}}


def track_vehicle(req, acc):
	v, pts = window(req, acc)
	if v is None:
		return not_found({"COUNT": "0"})
	data = [{"TIME": str(p["TIME"]), "TEUID": v["TERMINALID"], "LON": p["LON"], "LAT": p["LAT"], "SPEED": p["SPEED"],
		"DIRECTION": p["DIRECTION"], "ALARMSTATE": p["ALARMSTATE"], "CARSTATE": p["CARSTATE"]} for p in pts]
	return {"VEHICLE": {"RESULT": "OK", "COUNT": str(len(data)), "DATA": data}}


def move_vehicle(req, acc):
	v, pts = window(req, acc)
	if v is None:
		return not_found()
	spans, engine, alarm, run = [], [], [], None
	for i, p in enumerate(pts):
		if int(p["SPEED"]) > 0:
			run = [p["TIME"], p["TIME"]] if run is None else [run[0], p["TIME"]]
		elif run is not None:
			spans.append(run)
			run = None
		if p["ENGINE"] == "ON" and (i == 0 or pts[i - 1]["ENGINE"] != "ON"):
			engine.append({"TIME_ENGINE": fmt(p["TIME"]), "LONGITUDE_ENGINE": p["LON"], "LATITUDE_ENGINE": p["LAT"]})
		if p["ALARMSTATE"] != "0":
			alarm.append({"TIME_ALARM": fmt(p["TIME"]), "LONGITUDE_ALARM": p["LON"], "LATITUDE_ALARM": p["LAT"]})
	if run is not None:
		spans.append(run)
	moves = [{"START": fmt(s), "END": fmt(e)} for s, e in spans]
	return {"VEHICLE": {"RESULT": "OK", "DATA": moves or None, "DATA_ENGINE": engine or None, "DATA_ALARM": alarm or None}}


def speed_vehicle(req, acc):
	v, pts = window(req, acc)
	if v is None:
		return not_found()
	data = [{"TIME_FORMAT": fmt(p["TIME"]), "LON": p["LON"], "LAT": p["LAT"], "SPEED": p["SPEED"],
		"ADDRESS": v["ADDRESS"]} for p in pts]
	return {"VEHICLE": {"RESULT": "OK", "DATA": data or None}}


# CMDTYPE -> (handler, reply's top key when the API key is checked; None = no API key)
COMMANDS = {
	"login": (login, None), "addPoi": (add_poi, None), "addArea": (add_area, None),
	"listVehicle": (list_vehicle, "VEHICLE"), "listUser": (list_user, "USER"), "listPoi": (list_poi, "POI"),
	"listArea": (list_area, "AREA"), "locateVehicle": (locate_vehicle, "VEHICLE"),
	"detailVehicle": (detail_vehicle, "VEHICLE"), "updateVehicleInfo": (update_vehicle, "VEHICLE"),
	"updateUser": (update_user, "USER"), "trackVehicle": (track_vehicle, "VEHICLE"),
	"moveVehicle": (move_vehicle, "VEHICLE"), "speedVehicle": (speed_vehicle, "VEHICLE"),
}
UNKNOWN = {"RESULT": "NO", "INFO": {"INFO": "Unknown command"}}


def handle(req):
	if not isinstance(req, dict) or str(req.get("CMDTYPE")) not in COMMANDS:
		return UNKNOWN
	fn, top = COMMANDS[str(req["CMDTYPE"])]
	if top is None:
		return fn(req)
	acc = account_of(req)
	if acc is None:
		if fn is list_poi and "APIKEY" not in req:  # listPoi may come without a key
			return fn(req, None)
		return bad_key(top)
	return fn(req, acc)


class Handler(BaseHTTPRequestHandler):
	def send(self, code, body, ctype):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def do_POST(self):
		raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
		try:
			fields = parse_qs(raw, keep_blank_values=True)
			req = json.loads(fields["data"][0] if "data" in fields else raw)
		except ValueError:
			req = None  # bad JSON: answered as an unknown command
		try:
			with LOCK:
				reply = handle(req)
		except Exception:  # bad values (e.g. a GPSSTART that is no number): still JSON with HTTP 200
			reply = {"RESULT": "NO", "INFO": {"INFO": "Bad request"}}
		# ASCII-only JSON: the app decodes replies as ISO-8859-1, \u escapes survive that.
		self.send(200, json.dumps(reply).encode("ascii"), "application/json")

	def do_GET(self):
		parts = [unquote(p) for p in urlsplit(self.path).path.split("/") if p]
		name = parts[-1] if len(parts) >= 2 and parts[-2] == "photo" else ""
		path = os.path.join(HERE, name)
		if name.endswith(".png") and "/" not in name and not name.startswith(".") and os.path.isfile(path):
			with open(path, "rb") as f:
				self.send(200, f.read(), "image/png")
		else:
			self.send(404, b"not found", "text/plain")

	def log_message(self, format, *args):
		if os.environ.get("TRACKER_VERBOSE"):
			sys.stderr.write("tracker: " + (format % args) + "\n")


if __name__ == "__main__":
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
	server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
	print("tracker stand-in listening on 127.0.0.1:%d" % port, flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass
