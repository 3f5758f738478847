package com.hihonor.controlcenter_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hihonor.controlcenter_aar.annotation.DccExclude;
import com.hihonor.controlcenter_aar.utils.JsonUtils;

import java.lang.reflect.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    static class Bean {
        String name;
        @DccExclude
        String secret;
    }

    @Test
    public void beanToJsonAndBackWithAndWithoutExclusion() {
        Bean bean = new Bean();
        bean.name = "n";
        bean.secret = "s";
        String plain = JsonUtils.toJson(bean).get();
        assertEquals("{\"name\":\"n\",\"secret\":\"s\"}", plain);
        assertEquals("s", JsonUtils.fromJson(plain, Bean.class).get().secret);
        assertEquals("{\"dev\":" + plain + "}", JsonUtils.toJson(bean, "dev").get());

        assertEquals("{\"name\":\"n\"}", JsonUtils.toJsonWithExclusionStrategy(bean).get());
        Bean back = JsonUtils.fromJsonWithExclusionStrategy(plain, Bean.class).get();
        assertEquals("n", back.name);
        assertNull(back.secret);

        assertFalse(JsonUtils.fromJson("{\"name\":", Bean.class).isPresent());
    }

    @Test
    public void jsonNullLiteralGivesEmpty() {
        assertFalse(JsonUtils.fromJson("null", Bean.class).isPresent());
        assertFalse(JsonUtils.fromJson(" ", (Type) Bean.class).isPresent());
        assertFalse(JsonUtils.fromJsonWithExclusionStrategy("null", Bean.class).isPresent());
    }
}
