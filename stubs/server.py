#!/usr/bin/env python3
"""Stand-in for the app's backend: python3 stubs/server.py PORT (0 picks a free one; the port is printed).
Serves data.json's tasks and commodities as {"errcode", "errmsg", "data"}, and the images in img/."""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
D = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
CLASSES = [dict(zip(('cid', 'name', 'parent'), c)) for c in D['classes']]
ITEMS = [dict(zip(('item_id', 'title', 'price', 'sales', 'cid', 'image'), i)) for i in D['items']]
done, draws = set(), 0


def subtree(cid):
    ids, todo = set(), [cid]
    while todo:
        top = todo.pop()
        ids.add(top)
        todo += [c['cid'] for c in CLASSES if c['parent'] == top]
    return ids


class Handler(BaseHTTPRequestHandler):
    def send(self, body, kind='application/json; charset=utf-8', code=200):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = os.path.join(HERE, 'img', os.path.basename(self.path))
        if os.path.isfile(path):
            self.send(open(path, 'rb').read(), 'image/png')
        else:
            self.send(b'', code=404)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode())
        self.arg = lambda k, d='': form.get(k, [d])[0]
        name = self.path.strip('/').replace('/', '_')
        route = name.startswith('api_') and getattr(self, name, None)
        code, msg, data = route() if route else (404, 'no such api', None)
        self.send(json.dumps({'errcode': code, 'errmsg': msg, 'data': data}, ensure_ascii=False).encode())

    def img(self, name):
        return 'http://%s/%s' % (self.headers['Host'], name)

    def item(self, i):
        return dict(i, image=self.img('img/%s.png' % i['image']))

    def api_task_config(self):
        return 200, 'ok', D['config']

    def api_task_list(self):
        banner = [dict(b, smallimage=self.img(b['smallimage'])) for b in D['banner']]
        category = [dict(c, list=[dict(t, done=t['type'] in done) for t in c['list']]) for c in D['category']]
        return 200, 'ok', {'banner': banner, 'category': category}

    def api_task_sctask(self):
        kind = self.arg('type')
        if kind in done:
            return 400, '任务已完成', None
        done.add(kind)
        return 200, 'ok', {'type': kind}

    def api_task_cjrec(self):
        global draws
        draws += 1
        return 200, 'ok', {'draws': draws}

    def api_tbk_items(self):
        cid, field, page, size = self.arg('cid'), self.arg('sort_field'), int(self.arg('page', '1')), int(self.arg('pagesize', '10'))
        ids = subtree(cid)
        found = [i for i in ITEMS if (not cid or i['cid'] in ids) and self.arg('q') in i['title']]
        if field in ('price', 'sales'):
            found.sort(key=lambda i: i[field], reverse=self.arg('sort_direction') == 'desc')
        return 200, 'ok', [self.item(i) for i in found[(page - 1) * size:page * size]]

    def api_tbk_classlist(self):
        return 200, 'ok', [{'cid': c['cid'], 'name': c['name']} for c in CLASSES if c['parent'] == self.arg('cid')]

    def api_tbk_detail(self):
        found = [self.item(i) for i in ITEMS if i['item_id'] == self.arg('item_id')]
        return (200, 'ok', found[0]) if found else (404, '商品不存在', None)


server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
print('serving on port %d' % server.server_port, flush=True)
server.serve_forever()
