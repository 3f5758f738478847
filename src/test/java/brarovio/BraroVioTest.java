package brarovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class BraroVioTest {
    private static final String SCENE = "<scene>"
            + "<level name=\"0\"><target name=\"card\"><animator name=\"enter\">"
            + "<parameter name=\"duration\" val=\"0x1F\"/>"
            + "<parameter name=\"scale\" val=\"0.5\"/>"
            + "<parameter name=\"fade\" val=\"true\"/>"
            + "<parameter name=\"label\" val=\"slide\"/>"
            + "</animator></target></level></scene>";

    @Test
    public void providerReturnsTheSceneParametersTypedAndRejectsMissingOnes() throws Exception {
        BraroVioParamProvider provider = new BraroVioParamProvider(contextWithScene("demo", SCENE), "demo");
        assertEquals(31, provider.getParam("card", "enter", "duration", BraroVioParamProvider.ParamType.TYPE_INT));
        assertEquals(0.5f, provider.getParam("card", "enter", "scale", BraroVioParamProvider.ParamType.TYPE_FLOAT));
        assertEquals(true, provider.getParam("card", "enter", "fade", BraroVioParamProvider.ParamType.TYPE_BOOLEAN));
        assertEquals("slide", provider.getParam("card", "enter", "label", BraroVioParamProvider.ParamType.TYPE_STRING));
        assertThrows(BraroVioException.class,
                () -> provider.getParam("card", "enter", "label", BraroVioParamProvider.ParamType.TYPE_BOOLEAN));
        assertThrows(BraroVioException.class,
                () -> provider.getParam("card", "exit", "scale", BraroVioParamProvider.ParamType.TYPE_FLOAT));

        // A scene that is not among the app's resources, or that is malformed, can't be loaded.
        assertThrows(BraroVioException.class,
                () -> new BraroVioParamProvider(RuntimeEnvironment.getApplication(), "no_such_scene"));
        assertThrows(BraroVioException.class, () -> new BraroVioParamProvider(
                contextWithScene("broken", "<scene><target name=\"card\"/></scene>"), "broken"));
    }

    /** A context whose resources hold one xml scene, given as text. */
    private static Context contextWithScene(String name, String xml) {
        Context base = RuntimeEnvironment.getApplication();
        Resources baseResources = base.getResources();
        Resources resources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(),
                baseResources.getConfiguration()) {
            @Override
            public int getIdentifier(String resName, String type, String pkg) {
                return name.equals(resName) && "xml".equals(type) && base.getPackageName().equals(pkg) ? 1 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(xml));
                    return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                            new Class<?>[] {XmlResourceParser.class},
                            (proxy, method, args) -> "close".equals(method.getName()) ? null
                                    : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes())
                                            .invoke(parser, args));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
