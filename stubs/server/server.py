#!/usr/bin/env python3
# Backend replacement (a stand-in for the app's server, which can't be had). One HTTPS server, made
# from the Python standard library only, that does the backend's work from a data folder:
#   GET  /api/get-my-host/          caller address + configured location
#   POST /api/<SERVICE>/            signed service calls (sec_hash checked): HOME, LOGIN, data
#                                   sources, carts, orders and the services listed in services.json
#   POST /api/upload-temp-file/     multipart upload (part "image"), returns the stored file's id
#   GET  /media/<file>              solid-colour PNGs named in config.json, and uploaded files
#   GET  /ws (WebSocket upgrade)    relayed byte for byte to the local MQTT broker (mosquitto)
# Settings (environment): STUB_DATA (data folder, default ../data; the first argument also works),
# STUB_STATE (uploads, default /var/lib/backend-stub), STUB_CERT / STUB_KEY (TLS files, default in
# STUB_STATE), STUB_PORT (443), STUB_BIND (127.0.0.1,::1), STUB_MQTT_PORT (1883),
# STUB_MQTT_WS_PORT (9001). The wire format is the one the app's code uses (ApiSecurity.packagePayload,
# http/*Handler, ui/ResponseParser, ui/DataSourceParser).
import base64
import email.parser
import email.policy
import hashlib
import hmac
import json
import math
import mimetypes
import os
import re
import secrets
import select
import socket
import socketserver
import ssl
import struct
import sys
import threading
import time
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = (sys.argv[1] if len(sys.argv) > 1 else None) or os.environ.get('STUB_DATA') \
    or os.path.join(HERE, '..', 'data')
STATE = os.environ.get('STUB_STATE', '/var/lib/backend-stub')
CERT = os.environ.get('STUB_CERT', os.path.join(STATE, 'server.pem'))
KEY = os.environ.get('STUB_KEY', os.path.join(STATE, 'server.key'))
PORT = int(os.environ.get('STUB_PORT', '443'))
BIND = [a.strip() for a in os.environ.get('STUB_BIND', '127.0.0.1,::1').split(',') if a.strip()]
MQTT_PORT = int(os.environ.get('STUB_MQTT_PORT', '1883'))
MQTT_WS_PORT = int(os.environ.get('STUB_MQTT_WS_PORT', '9001'))
UPLOADS = os.path.join(STATE, 'uploads')


def load(name):
    """Reads one JSON file of the data folder; top-level keys starting with "_" are comments."""
    with open(os.path.join(DATA, name), encoding='utf-8') as fh:
        obj = json.load(fh)
    return {k: v for k, v in obj.items() if not k.startswith('_')}


CONFIG = load('config.json')
USERS = {u['username']: u for u in load('users.json')['users']}
PAGES = load('interface.json')['pages']
SERVICES = load('services.json')
SOURCES = load('data_sources.json')
PUBLIC_KEY = CONFIG.get('public_key', '2013')

LOCK = threading.RLock()      # every service call runs under it: the state below is plain dicts
SESSIONS = {}                 # session_id -> {"key", "user", "seen"}
CARTS = {}                    # owner (session id, or "token:<token>" before login) -> [cart item]
ORDERS = {}                   # owner -> [order]
TABLES = {}                   # data source name -> [item dict] (shared, grows with "record")
OTPS = {}                     # msisdn -> code
COUNTERS = {}


def log(*args):
    print(datetime.now().strftime('%H:%M:%S'), *args, file=sys.stderr, flush=True)


def now():
    return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def next_id(kind):
    COUNTERS[kind] = COUNTERS.get(kind, 0) + 1
    return COUNTERS[kind]


def money(x):
    return ('%.2f' % float(x)).rstrip('0').rstrip('.')


def number(x):
    try:
        n = float(x)
    except (TypeError, ValueError):
        return 0
    if not math.isfinite(n):
        return 0
    return int(n) if n == int(n) else n


def sha256(text):
    return hashlib.sha256(text.encode('utf-8')).hexdigest()


# ---------------------------------------------------------------------------------------------
# Templates and interface building

TEMPLATE = re.compile(r'\{([a-z_][a-z0-9_]*)\}')


def fill(obj, v):
    """Replaces {name} in every string (keys too) by v[name]; unknown names are left as they are."""
    if isinstance(obj, str):
        return TEMPLATE.sub(lambda m: str(v[m.group(1)]) if m.group(1) in v else m.group(0), obj)
    if isinstance(obj, list):
        return [fill(x, v) for x in obj]
    if isinstance(obj, dict):
        return {fill(k, v): fill(x, v) for k, x in obj.items()}
    return obj


def pad(arr):
    """Element arrays and input_var need 12 entries; [9] (required/autosubmit) is a boolean."""
    return list(arr) + [False if i == 9 else '' for i in range(len(arr), 12)]


def card(c):
    iv = ['', c.get('type', 'FORM'), '', '', '', c.get('url', ''), '', '', c.get('icon', ''),
          bool(c.get('autosubmit')), '', c.get('service', '')]
    body = {'input_var': iv}
    for i, el in enumerate(c.get('elements', []), 1):
        body[str(i)] = pad(el)
    return {c['title']: body}


def page(p):
    """Data page {title, icon, tabs:[{title, icon, cards}]} (or cards directly) -> app page."""
    out = {'section_var': [p['title'], p.get('icon', '')]}
    tabs = p.get('tabs') or [{'title': p['title'], 'icon': p.get('icon', ''), 'cards': p['cards']}]
    for ti, t in enumerate(tabs, 1):
        feeds = {'%02d' % ci: card(c) for ci, c in enumerate(t['cards'], 1)}
        out['%02d' % ti] = {'page_var': [t['title'], t.get('icon', '')], t['title']: feeds}
    return out


def build_pages(plist):
    return {'this_page_inputs': {str(i): page(p) for i, p in enumerate(plist, 1)}}


def reply(status, message, response=None, **top):
    out = {'response_status': status, 'last_response': message,
           'response': response if response is not None else {}}
    out.update(top)
    return out


# ---------------------------------------------------------------------------------------------
# Data sources

def cols_of(name):
    spec = SOURCES[name]
    return spec.get('cols') or cols_of(spec['from'])


def items_of(name, owner):
    spec = SOURCES[name]
    src = spec.get('from')
    if src == 'cart':
        return CARTS.get(owner, [])
    if src == 'orders':
        return ORDERS.get(owner, [])
    if src == 'receipt':
        orders = ORDERS.get(owner, [])
        return orders[-1]['lines'] if orders else []
    if src:
        return items_of(src, owner)
    if name not in TABLES:
        keys = [c['value'] for c in spec['cols']]
        TABLES[name] = [dict(x) for x in spec.get('items', [])] + \
                       [dict(zip(keys, r)) for r in spec.get('rows', [])]
    return TABLES[name]


def parse_day(text, fmt):
    try:
        return datetime.strptime(text[:10], fmt)
    except (TypeError, ValueError):
        return None


def narrow(items, f, spec, cols):
    q = str(f.get('q', '')).strip().lower()
    if q:
        items = [it for it in items if any(q in str(x).lower() for x in it.values())]
    for key in spec.get('match', []):
        if str(f.get(key, '')).strip():
            items = [it for it in items if str(it.get(key, '')) == str(f[key]).strip()]
    start, end = parse_day(f.get('start_date'), '%d-%m-%Y'), parse_day(f.get('end_date'), '%d-%m-%Y')
    dcol = next((c['value'] for c in cols if c.get('type') in ('date', 'datetime')), None)
    if dcol and (start or end):
        def inside(it):
            d = parse_day(str(it.get(dcol, '')), '%Y-%m-%d')
            return d is not None and (not start or d >= start) and (not end or d <= end)
        items = [it for it in items if inside(it)]
    return items


def as_table(cols, items):
    rows = []
    for it in items:
        row = []
        for c in cols:
            x = it.get(c['value'], '')
            if c.get('type') == 'number':
                x = number(x)
            elif c.get('type') == 'href' and not x and c.get('links'):
                # DATALIST rows read an href cell as JSON text {service, icon, params:{p: label}}
                x = json.dumps(next(iter(c['links'].values())))
            row.append(x)
        rows.append(row)
    return {'cols': cols, 'rows': rows}


def as_list(spec, cols, items):
    """List form of the select family: data = items grouped by spec.group_by, with href menus."""
    groups = {}
    for it in items:
        obj = {c['value']: str(it.get(c['value'], '')) for c in cols if c.get('type') != 'href'}
        for new, old in spec.get('rename', {}).items():
            obj[new] = str(it.get(old, ''))
        href = {}
        for c in cols:
            for label, link in (c.get('links') or {}).items():
                href[label] = {'service': link['service'], 'icon': link.get('icon', ''),
                               'params': {p: str(it.get(k, '')) for p, k in link['params'].items()}}
        obj['href'] = href
        groups.setdefault(str(it.get(spec['group_by'], '')), []).append(obj)
    ids = [number(it.get('id')) for it in items if str(it.get('id', '')).replace('.', '').isdigit()]
    return {'groups': list(groups), 'data': list(groups.values()), 'cols': cols,
            'min_id': str(min(ids)) if ids else '0'}


def as_summary(spec, cols, items):
    """Summary boxes: one box per spec.group_by value, one line per spec.name_by value."""
    boxes = {}
    for it in items:
        box = boxes.setdefault(str(it.get(spec['group_by'], '')), {})
        line = box.setdefault(str(it.get(spec['name_by'], '')), [0, 0])
        line[0] += 1
        line[1] += float(number(it.get(spec['sum'], 0)))
    data = [[{'name': n, 'count': str(c), 'description': '%s %s' % (spec.get('unit', 'Total'), money(t))}
             for n, (c, t) in box.items()] for box in boxes.values()]
    return {'groups': list(boxes), 'data': data, 'cols': cols}


def data_source(name, f, owner):
    spec = SOURCES.get(name)
    if spec is None:
        return reply('01', 'Unknown data source "%s"' % name)
    cols = cols_of(name)
    items = narrow(items_of(name, owner), f, spec, cols)
    fmt = spec.get('format', 'table')
    ds = as_list(spec, cols, items) if fmt == 'list' else \
        as_summary(spec, cols, items) if fmt == 'summary' else as_table(cols, items)
    return reply('00', '%d record%s' % (len(items), '' if len(items) == 1 else 's'), {'data_source': ds})


# ---------------------------------------------------------------------------------------------
# MQTT: a minimal MQTT 3.1.1 publisher (QoS 0) to the local broker, used when shared data changes

def mqtt_publish(topic, payload):
    def s(b):
        return struct.pack('!H', len(b)) + b

    def packet(kind, body):
        n, size = len(body), b''
        while True:
            byte, n = n % 128, n // 128
            size += bytes([byte | (128 if n else 0)])
            if not n:
                return bytes([kind]) + size + body

    user, password = CONFIG['broker_users'][0]['username'], CONFIG['broker_users'][0]['password']
    try:
        with socket.create_connection(('127.0.0.1', MQTT_PORT), timeout=3) as sock:
            connect = s(b'MQTT') + bytes([4, 0xC2]) + struct.pack('!H', 30) + \
                s(('backend-stub-%d' % secrets.randbelow(10 ** 6)).encode()) + \
                s(user.encode()) + s(password.encode())
            sock.sendall(packet(0x10, connect))
            ack = sock.recv(4)
            if len(ack) < 4 or ack[3] != 0:
                raise OSError('broker refused the connection: %r' % ack)
            sock.sendall(packet(0x30, s(topic.encode()) + payload) + b'\xe0\x00')
        log('mqtt published', topic, len(payload), 'bytes')
    except OSError as e:
        log('mqtt publish to', topic, 'failed:', e)


def publish(name, owner):
    table = as_table(cols_of(name), items_of(name, owner))
    body = dict(table, response={'data_source': table})
    threading.Thread(target=mqtt_publish, args=(name, json.dumps(body).encode()), daemon=True).start()


# ---------------------------------------------------------------------------------------------
# Service actions: each takes (f, v, sess, owner, spec), may add template values to v, and
# returns an error message or None.

def catalogue(owner):
    return {str(p['id']): p for p in items_of(CONFIG.get('catalogue', 'products'), owner)}


def cart_totals(owner):
    cart = CARTS.get(owner, [])
    return {'cart_count': str(len(cart)),
            'cart_total': money(sum(float(i['cart_item__total']) for i in cart))}


def set_line(item, qty):
    item['quantity'] = str(qty)
    item['cart_item__total'] = money(qty * float(item['unit_price']))


def act_cart_add(f, v, sess, owner, spec):
    product = catalogue(owner).get(str(f.get('product_id', '')).strip())
    if not product:
        return 'Unknown product "%s"' % f.get('product_id', '')
    qty = int(number(f.get('quantity') or 1))
    if qty < 1:
        return 'Quantity must be at least 1'
    cart = CARTS.setdefault(owner, [])
    item = next((i for i in cart if i['product_id'] == str(product['id'])), None)
    if item is None:
        item = {'id': str(next_id('cart_item')), 'product_id': str(product['id']),
                'name': product['name'], 'kind': product.get('kind', ''),
                'unit_price': money(product['price']), 'price': money(product['price']),
                'image': product.get('image', '')}
        cart.append(item)
        set_line(item, qty)
    else:
        set_line(item, int(item['quantity']) + qty)
    v.update(item)


def find_cart_item(f, owner):
    return next((i for i in CARTS.get(owner, []) if i['id'] == str(f.get('cart_item_id', '')).strip()), None)


def act_cart_item(f, v, sess, owner, spec):
    item = find_cart_item(f, owner)
    if not item:
        return 'That item is no longer in your cart'
    v.update(item)


def act_cart_update(f, v, sess, owner, spec):
    item = find_cart_item(f, owner)
    if not item:
        return 'That item is no longer in your cart'
    qty = int(number(f.get('quantity')))
    if qty < 1:
        return 'Quantity must be at least 1'
    set_line(item, qty)
    v.update(item)


def act_cart_delete(f, v, sess, owner, spec):
    item = find_cart_item(f, owner)
    if not item:
        return 'That item is no longer in your cart'
    CARTS[owner].remove(item)
    v.update(item)


def act_cart_clear(f, v, sess, owner, spec):
    if not CARTS.get(owner):
        return 'Your cart is already empty'
    CARTS[owner] = []


def act_checkout(f, v, sess, owner, spec):
    """Orders the submitted local cart ("id|qty,id|qty" in cart / cart_items) or the server cart."""
    products, lines = catalogue(owner), []
    text = str(f.get('cart') or f.get('cart_items') or '').strip()
    if text:
        for part in filter(None, (p.strip() for p in text.split(','))):
            pid, _, qty = part.partition('|')
            if pid not in products:
                return 'Unknown product "%s" in the cart' % pid
            if int(number(qty or 1)) < 1:
                return 'Bad quantity for %s' % products[pid]['name']
            lines.append((products[pid], int(number(qty or 1))))
    else:
        for i in CARTS.get(owner, []):
            lines.append((products.get(i['product_id'], i), int(i['quantity'])))
    if not lines:
        return 'Your cart is empty'
    order_lines = [{'name': p['name'], 'quantity': str(q), 'unit_price': money(p['price']),
                    'cart_item__total': money(q * float(p['price']))} for p, q in lines]
    order = {'id': 'ORD%04d' % next_id('order'), 'date': now(),
             'items': str(sum(q for _, q in lines)),
             'total': money(sum(float(line['cart_item__total']) for line in order_lines)),
             'payment': str(f.get('payment_method') or f.get('payment') or ''), 'status': 'PAID',
             'lines': order_lines}
    ORDERS.setdefault(owner, []).append(order)
    if not text:
        CARTS[owner] = []
    v.update({'order_id': order['id'], 'order_total': order['total'], 'order_items': order['items']})


def act_lookup(f, v, sess, owner, spec):
    name, key = spec['lookup']['source'], spec['lookup']['key']
    want = str(f.get(key, '')).strip()
    item = next((it for it in items_of(name, owner) if str(it.get(key, '')) == want), None)
    if item is None:
        return 'No %s with %s "%s"' % (name.rstrip('s'), key, want)
    v.update({k: x for k, x in item.items() if isinstance(x, (str, int, float))})


def act_register(f, v, sess, owner, spec):
    username = str(f.get('username', '')).strip()
    if username in USERS:
        return 'The username "%s" is taken' % username
    if len(str(f.get('password', ''))) < 4:
        return 'The password needs at least 4 characters'
    USERS[username] = {'username': username, 'password_sha256': sha256(f['password']),
                       'balance': CONFIG.get('opening_balance', '0'),
                       **{k: str(f.get(k, '')) for k in ('first_name', 'last_name', 'email', 'msisdn')}}


def act_otp_send(f, v, sess, owner, spec):
    OTPS[str(f.get('msisdn', '')).strip()] = v['otp'] = '%04d' % secrets.randbelow(10000)


def act_otp_check(f, v, sess, owner, spec):
    msisdn = str(f.get('msisdn', '')).strip()
    if not msisdn or OTPS.get(msisdn) != str(f.get('code', '')).strip():
        return 'Wrong or expired code'
    del OTPS[msisdn]


def act_update_user(f, v, sess, owner, spec):
    for k in spec.get('fields', []):
        if str(f.get(k, '')).strip():
            sess['user'][k] = USERS[sess['user']['username']][k] = str(f[k]).strip()
    sess['user'] = profile(sess['user'])
    v.update(sess['user'])


ACTIONS = {'cart_add': act_cart_add, 'cart_item': act_cart_item, 'cart_update': act_cart_update,
           'cart_delete': act_cart_delete, 'cart_clear': act_cart_clear, 'checkout': act_checkout,
           'lookup': act_lookup, 'register': act_register, 'otp_send': act_otp_send, 'otp_check': act_otp_check,
           'update_user': act_update_user}


# ---------------------------------------------------------------------------------------------
# Service calls

def signed_ok(f, keys):
    """sec_hash = Base64(HMAC-SHA256(key, "k=v&..." over the string fields, keys sorted)) + "\\n"."""
    got = f.get('sec_hash')
    if not isinstance(got, str):
        return False
    msg = '&'.join('%s=%s' % (k, f[k]) for k in sorted(f) if k != 'sec_hash' and isinstance(f[k], str))
    for key in keys:
        want = base64.b64encode(hmac.new(key.encode('utf-8'), msg.encode('utf-8'), hashlib.sha256).digest())
        if hmac.compare_digest(want.decode(), got.strip()):
            return True
    return False


def profile(user):
    out = {k: x for k, x in user.items() if k != 'password_sha256'}
    out['full_name'] = ('%s %s' % (user.get('first_name', ''), user.get('last_name', ''))).strip()
    return out


def template_values(f, sess, owner, service):
    v = profile(sess['user']) if sess else {}
    v.update({k: x for k, x in f.items() if isinstance(x, str)})     # submitted values win ...
    if sess:
        v['balance'] = sess['user'].get('balance', '0')               # ... but not over the balance
    v.update(cart_totals(owner))
    v.update({'_now': now(), '_date': datetime.now().strftime('%d %b %Y'), '_service': service})
    return v


def interface(sess, sid, institution, f, owner, message='', status='00'):
    shown = ('always', 'user' if sess else 'guest')
    details = dict(CONFIG['details'])
    if sess:
        details['profile'] = profile(sess['user'])
    v = template_values(f, sess, owner, 'HOME')
    resp = {'get_institution_details' if institution else 'get_gateway_details': details,
            'get_interface': fill(build_pages([p for p in PAGES if p.get('show', 'always') in shown]), v)}
    return reply(status, message or details.get('tagline', ''), resp, **({'session_id': sid} if sess else {}))


def login(f, owner):
    user = USERS.get(str(f.get('username', '')).strip())
    if not user or not hmac.compare_digest(user['password_sha256'], sha256(str(f.get('password', '')))):
        return reply('01', 'Wrong username or password')
    sid, key = secrets.token_hex(16), secrets.token_urlsafe(24)
    sess = SESSIONS[sid] = {'key': key, 'user': profile(user), 'seen': time.time()}
    if owner in CARTS:                       # a cart filled before signing in follows the user
        CARTS[sid] = CARTS.pop(owner)
    spec = SERVICES.get('LOGIN', {})
    out = interface(sess, sid, False, f, sid,
                    fill(spec.get('message', 'Welcome'), template_values(f, sess, sid, 'LOGIN')))
    out['response']['session'] = sid
    out['response']['login'] = {'api_key': base64.b64encode(key.encode()).decode()}
    log('login', user['username'], 'session', sid)
    return out


def run_service(name, spec, f, sess, owner):
    if spec.get('login_required') and not sess:
        return reply('01', 'Please sign in first')
    for k in spec.get('required', []):
        if not str(f.get(k, '')).strip():
            return reply('01', 'Please fill in the %s' % k.replace('_', ' '))
    for k in spec.get('numbers', []):
        if float(number(f.get(k))) <= 0:
            return reply('01', 'The %s must be a number above 0' % k.replace('_', ' '))
    v = template_values(f, sess, owner, name)
    balance = None
    for field, sign in (('debit', -1), ('credit', 1)):     # checked first, applied after the action
        if spec.get(field):
            if not sess:
                return reply('01', 'Please sign in first')
            balance = float(sess['user'].get('balance', 0)) + sign * float(number(f.get(spec[field])))
            if balance < 0:
                return reply('01', 'Insufficient balance: you have %s' % money(sess['user'].get('balance', 0)))
    if spec.get('action'):
        err = ACTIONS[spec['action']](f, v, sess, owner, spec)
        if err:
            return reply('01', err)
    if balance is not None:
        sess['user']['balance'] = USERS[sess['user']['username']]['balance'] = v['balance'] = money(balance)
    v.update(cart_totals(owner))
    if spec.get('record'):
        row = fill(spec['record']['row'], dict(v, _seq='%04d' % next_id(spec['record']['source'])))
        items_of(spec['record']['source'], owner).append(row)
        v.update({'record_' + k: x for k, x in row.items()})
    message = fill(spec.get('message', '%s done' % name.title()), v)
    v['_message'] = message
    section = spec.get('section') or {'title': name.title(), 'cards': [
        {'title': name.title(), 'elements': [['Result', 'TEXT VIEW', '', '', 'result', '{_message}']]}]}
    if isinstance(section, str):          # the name of a page of interface.json
        section = next(p for p in PAGES if p['title'] == section)
    resp = {'get_section': fill(build_pages([section]), v)}
    if spec.get('close_window'):
        resp['close_window'] = 'True'
    for src in spec.get('publish', []):
        publish(src, owner)
    return reply('00', message, resp)


def handle(name, f, host):
    with LOCK:
        sid = str(f.get('session_id') or '')
        sess = SESSIONS.get(sid) if sid else None
        if sid and (not sess or time.time() - sess['seen'] > 60 * CONFIG.get('session_minutes', 240)):
            SESSIONS.pop(sid, None)
            return reply('25', 'Your session has ended. Please sign in again.')
        wallet = host == 'wallet.example' or f.get('gateway_host') == 'wallet.example'
        if not wallet:   # wallet calls carry a key hidden in the app; they are not checked
            keys = [sess['key']] + ([] if CONFIG.get('session_key_required', True) else [PUBLIC_KEY]) \
                if sess else [PUBLIC_KEY]
            if not signed_ok(f, keys):
                return reply('03', 'Security check failed: the request signature (sec_hash) is wrong')
        if sess:
            sess['seen'] = time.time()
        owner = sid if sess else 'token:%s' % f.get('token', '')
        if name in ('HOME', 'INSTITUTION PAGE'):
            return interface(sess, sid, name != 'HOME', f, owner)
        if name == 'LOGIN':
            return login(f, owner)
        if name in SERVICES:
            return run_service(name, SERVICES[name], f, sess, owner)
        if name == 'DATA SOURCE' or f.get('data_name'):
            return data_source(str(f.get('data_name', '')), f, owner)
        return reply('01', 'Unknown service "%s"' % name)


# ---------------------------------------------------------------------------------------------
# Uploads and media

def png(colour, size=16):
    r, g, b = bytes.fromhex(colour.lstrip('#'))
    raw = b''.join(b'\x00' + bytes([r, g, b]) * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('!I', len(data)) + kind + data + struct.pack('!I', zlib.crc32(kind + data))
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('!IIBBBBB', size, size, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


MEDIA = {name: png(colour) for name, colour in CONFIG.get('media', {}).items()}


def upload(headers, body):
    ctype = headers.get('Content-Type', '')
    if not ctype.startswith('multipart/form-data'):
        return {'response_status': '01', 'response': 'Expected a multipart/form-data upload'}
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b'Content-Type: ' + ctype.encode('latin-1') + b'\r\n\r\n' + body)
    for part in msg.iter_parts():
        if part.get_param('name', header='content-disposition') != 'image':
            continue
        name = os.path.basename(part.get_filename() or 'upload')
        data = part.get_payload(decode=True) or b''
        ext = os.path.splitext(name)[1].lower().lstrip('.')
        if ext not in CONFIG.get('upload_types', []):
            return {'response_status': '01', 'response': 'File type not allowed: .%s' % ext}
        if not data or len(data) > CONFIG.get('upload_max_bytes', 12000000):
            return {'response_status': '01', 'response': 'The file is empty or too large'}
        fid = '%s.%s' % (secrets.token_hex(8), ext)
        os.makedirs(UPLOADS, exist_ok=True)
        with open(os.path.join(UPLOADS, fid), 'wb') as fh:
            fh.write(data)
        log('upload', name, len(data), 'bytes ->', fid)
        return {'response_status': '00', 'last_response': 'Uploaded %s' % name, 'response': 'uploads/' + fid}
    return {'response_status': '01', 'response': 'No file part named "image"'}


def media(path):
    """Returns (bytes, content type) for /media/<name>, /media/uploads/<id> or /<name>."""
    name = path[len('/media/'):] if path.startswith('/media/') else path.lstrip('/')
    if name in MEDIA:
        return MEDIA[name], 'image/png'
    m = re.fullmatch(r'uploads/([0-9a-f]{16}\.[a-z0-9]{1,5})', name)
    if m and os.path.isfile(os.path.join(UPLOADS, m.group(1))):
        with open(os.path.join(UPLOADS, m.group(1)), 'rb') as fh:
            return fh.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream'
    return None, None


# ---------------------------------------------------------------------------------------------
# HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'backend-stub'
    timeout = 60

    def log_message(self, fmt, *args):
        log(self.client_address[0], fmt % args)

    def send_body(self, code, body, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, code, obj):
        self.send_body(code, json.dumps(obj, ensure_ascii=False).encode('utf-8'),
                       'application/json; charset=utf-8')

    def host(self):
        return (urlsplit('//' + (self.headers.get('Host') or '')).hostname or '').lower()

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        if path.rstrip('/') == '/ws' and 'websocket' in self.headers.get('Upgrade', '').lower():
            return self.relay()
        if path.rstrip('/') == '/api/get-my-host':
            return self.send_json(200, {'ip': self.client_address[0], 'lat': str(CONFIG['location']['lat']),
                                        'lng': str(CONFIG['location']['lng']), 'gateway_host': self.host()})
        data, ctype = media(path)
        if data is not None:
            return self.send_body(200, data, ctype)
        self.send_json(404, reply('01', 'Not found: %s' % path))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        path = unquote(urlsplit(self.path).path)
        if path.rstrip('/') == '/api/upload-temp-file':
            return self.send_json(200, upload(self.headers, body))
        if not path.startswith('/api/'):
            return self.send_json(404, reply('01', 'Not found: %s' % path))
        name = path[len('/api/'):].strip('/')
        try:
            f = json.loads(body.decode('utf-8') or '{}')
            if not isinstance(f, dict):
                raise ValueError('not an object')
        except ValueError:
            return self.send_json(400, reply('01', 'The request body is not a JSON object'))
        out = handle(name, f, self.host())
        log('service', repr(name), '->', out['response_status'], out['last_response'][:80])
        self.send_json(200, out)

    def relay(self):
        """Forwards the upgrade request to the broker's WebSocket listener, then relays bytes."""
        try:
            up = socket.create_connection(('127.0.0.1', MQTT_WS_PORT), timeout=5)
        except OSError as e:
            return self.send_json(502, reply('01', 'MQTT broker unreachable: %s' % e))
        head = self.requestline + '\r\n' + ''.join('%s: %s\r\n' % kv for kv in self.headers.items()) + '\r\n'
        self.close_connection = True
        cli = self.connection
        try:
            up.sendall(head.encode('latin-1'))
            up.settimeout(None)
            cli.settimeout(None)
            while True:
                ready = [cli] if cli.pending() else select.select([cli, up], [], [], 3600)[0]
                if not ready:
                    return
                for s in ready:
                    data = s.recv(65536)
                    if not data:
                        return
                    (up if s is cli else cli).sendall(data)
        except (OSError, ssl.SSLError):
            pass
        finally:
            up.close()


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def server_bind(self):               # no reverse DNS lookup of the bind address
        socketserver.TCPServer.server_bind(self)
        self.server_name, self.server_port = self.server_address[:2]

    def finish_request(self, request, client_address):
        try:                              # TLS handshake in the connection's own thread
            request.settimeout(30)
            tls = CONTEXT.wrap_socket(request, server_side=True)
        except (OSError, ssl.SSLError):
            return
        try:
            self.RequestHandlerClass(tls, client_address, self)
        finally:
            try:
                tls.close()
            except OSError:
                pass


class Server6(Server):
    address_family = socket.AF_INET6


CONTEXT = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
CONTEXT.load_cert_chain(CERT, KEY)


def main():
    threads = []
    for addr in BIND:
        try:
            srv = (Server6 if ':' in addr else Server)((addr, PORT), Handler)
        except OSError as e:
            log('cannot listen on [%s]:%d: %s' % (addr, PORT, e))
            continue
        log('listening on https://[%s]:%d/ with data from %s' % (addr, PORT, os.path.abspath(DATA)))
        t = threading.Thread(target=srv.serve_forever, daemon=True)
        t.start()
        threads.append(t)
    if not threads:
        sys.exit('no address to listen on')
    for t in threads:
        t.join()


if __name__ == '__main__':
    main()
