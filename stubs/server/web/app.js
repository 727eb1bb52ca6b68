/* Shared by the pages of the replacement server: the token from ?token=…, calls to the server,
   and the app-exc: bridge the app's WebView screens read. */
var query = new URLSearchParams(location.search);
var token = query.get('token') || '';

function api(path, fields, done) {
  var body = 'token=' + encodeURIComponent(token);
  for (var k in fields) body += '&' + encodeURIComponent(k) + '=' + encodeURIComponent(fields[k]);
  var x = new XMLHttpRequest();
  x.open('POST', path);
  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.onload = function () {
    var r = JSON.parse(x.responseText);
    if (!r.result && r.errorCode == -200) {
      document.getElementById('main').innerHTML = '<p>请先<a href="/login.html">登录</a></p>';
      return;
    }
    done(r);
  };
  x.send(body);
}

function app(method, data) {
  location.href = 'app-exc:' + encodeURIComponent(JSON.stringify({method: method, data: data || {}}));
}

function withToken(path) {
  return path + '?token=' + encodeURIComponent(token) + '&type=android';
}

function esc(s) {
  return String(s == null ? '' : s).replace(/[&<>"']/g, function (ch) { return '&#' + ch.charCodeAt(0) + ';'; });
}

/* the app answers a share with javascript:appCallBack({result, message, …}) */
function appCallBack(r) {
  var note = document.getElementById('note');
  if (note) note.textContent = r.message || '';
}
