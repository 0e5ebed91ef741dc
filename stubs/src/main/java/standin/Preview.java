// Stand-in for the document preview server (FileUtils.preview, PreviewActivity): it keeps uploaded documents by MD5,
// says whether it holds one, hands a document back (a SyvaRia-encrypted one without its 1024-byte header) and shows it
// as a plain HTML page.
package standin;

import static standin.StandInServer.ok;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Preview {
    private static final byte[] SYVARIA_FLAG = {0x17, (byte) 0xda, 0x5f, (byte) 0xa0};
    private static final int SYVARIA_HEADER = 1024;

    private Preview() {
    }

    static void routes(StandInServer s) {
        s.on("/preview/checkFile", c -> ok().put("retcode", c.s.previews.containsKey(c.q("md5")) ? "1008" : "1007"));
        s.on("/preview/uploadFile", Preview::upload);
        s.on("/preview/downloadFile", c -> {
            byte[] b = document(c.s, c.q("md5"), c.q("decryptType"));
            return b == null ? null : new StandInServer.Reply(b, type(c.s.previewNames.get(c.q("md5"))));
        });
        s.on("/preview/previewUrl", Preview::page);
    }

    /** Query md5; multipart field "file". */
    private static Object upload(StandInServer.Call c) throws Exception {
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        String all = new String(c.raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n");
            if (h > 0 && part.substring(0, h).contains("name=\"file\"")) {
                String head = part.substring(0, h);
                int f = head.indexOf("filename=\"");
                String name = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
                c.s.previews.put(c.q("md5"), part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                c.s.previewNames.put(c.q("md5"), new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                return ok().put("retcode", "1006");
            }
        }
        return ok().put("retcode", "1007");
    }

    /** decryptType 2 gives a SyvaRia-encrypted document's content after its header. */
    private static byte[] document(StandInServer s, String md5, String decryptType) {
        byte[] b = s.previews.get(md5);
        boolean encrypted = b != null && b.length >= SYVARIA_HEADER && Arrays.equals(Arrays.copyOf(b, 4), SYVARIA_FLAG);
        return encrypted && "2".equals(decryptType) ? Arrays.copyOfRange(b, SYVARIA_HEADER, b.length) : b;
    }

    private static String type(String name) {
        String t = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** Query url: the download address, URL-encoded as GBK. */
    private static Object page(StandInServer.Call c) {
        String query = c.ex.getRequestURI().getRawQuery();
        String url = URLDecoder.decode(query.substring(query.indexOf("url=") + 4), Charset.forName("GBK"));
        Map<String, String> q = new HashMap<>();
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
            q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        byte[] b = document(c.s, q.get("md5"), q.get("decryptType"));
        if (b == null) {
            return null;
        }
        String name = c.s.previewNames.getOrDefault(q.get("md5"), q.get("filename"));
        String text = new String(b, StandardCharsets.UTF_8);
        String shown = type(name).startsWith("image/") ? "<img src=\"" + escape(url) + "\">"
                : text.indexOf('\0') < 0 ? "<pre>" + escape(text) + "</pre>" : "<p>" + escape(name) + "（" + b.length + " 字节）</p>";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head><body><h3>"
                + escape(name) + "</h3>" + shown + "</body></html>";
        return new StandInServer.Reply(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
