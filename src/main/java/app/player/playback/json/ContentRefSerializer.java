package app.player.playback.json;

import g.g.d.l_2;
import g.g.d.n_2;
import g.g.d.o_2;
import g.g.d.p_2;
import g.g.d.q_2;

import java.lang.reflect.Type;

/**
 * Writes a StreamingSpot as exactly two entries, "id" and "contentType". Renaming either key
 * changes what readers of the output get.
 */
public class ContentRefSerializer implements q_2<StreamingSpot> {
    @Override
    public l_2 a(StreamingSpot src, Type currentType, p_2 context) {
        n_2 fields = new n_2();
        fields.v("id", new o_2(Long.valueOf(src.getId())));
        fields.v("contentType", new o_2(src.getContentType()));
        return fields;
    }
}
