// Helpers shared by dailyChart.html and speedChart.html.
// read(bridge, name) calls a getter of the page's Java bridge; a missing bridge or a failure gives null.
function read(bridge, name) {
  try { var o = window[bridge]; return (o && typeof o[name] === 'function') ? o[name]() : null; }
  catch (e) { return null; }
}
function parts(s) {
  if (s == null) return [];
  s = String(s);
  if (/^\s*(kosong|null|undefined)?\s*$/i.test(s)) return [];
  var a = s.split('||');
  if (a[a.length - 1].trim() === '') a.pop();
  return a;
}
function parseTime(s) { // dd-MM-yyyy HH:mm:ss
  var m = /(\d{1,2})-(\d{1,2})-(\d{4})\s+(\d{1,2}):(\d{2})(?::(\d{2}))?/.exec(s || '');
  return m ? new Date(+m[3], m[2] - 1, +m[1], +m[4], +m[5], +(m[6] || 0)).getTime() : null;
}
function pad(n) { return (n < 10 ? '0' : '') + n; }
function el(name, attrs, parent, text) {
  var e = document.createElementNS('http://www.w3.org/2000/svg', name);
  for (var a in attrs) e.setAttribute(a, attrs[a]);
  if (text != null) e.textContent = text;
  parent.appendChild(e);
  return e;
}
