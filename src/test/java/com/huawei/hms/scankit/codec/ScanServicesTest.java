/*
 * Exercises the scanner's service helpers under Robolectric: key and digest derivation,
 * HttpRequester.doPost against a local Collector and its negative result codes, config, app and
 * country info, camera parameter tuning, URL and field checks, and the analytics entry point.
 * setUp initializes the dynamic module for the test application before each test, and tearDown
 * clears the static trust switch that trustedUrlAndFieldChecks turns on.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.p.FieldChecks;
import com.huawei.hms.scankit.p.ReportKeys;
import com.huawei.hms.scankit.p.TrustedUrls;
import com.huawei.hms.scankit.p.ScanAnalytics;
import com.huawei.hms.scankit.p.DebugSwitch;
import com.huawei.hms.scankit.stub.Collector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys, HTTP POST, device info, camera tuning and the field and URL checks of the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DynamicModuleInitializer.initializeModule(app);
    }

    @After
    public void tearDown() {
        // The flag is static and shared by every test in the JVM, so without this reset a test
        // that turned it on would let every URL pass in the tests run after it.
        DebugSwitch.trustAllUrls = false;
    }

    @Test
    public void keysAndSecretsEndOnTheHiddenAlgorithmNames() {
        // key factory, digest and charset names are hidden (empty): no key, no digest, and the AES cipher class fails
        assertNull(new KeyFileStore().deriveKey());
        // When the digest cannot be computed, it comes back as an empty string, not null.
        assertEquals("", CryptoUtils.digest("abc"));
        // assertThrows with LinkageError also accepts its subclasses, such as
        // ExceptionInInitializerError or NoClassDefFoundError raised by a failing class
        // initializer.
        assertThrows(LinkageError.class, () -> IdentityCache.getInstance().getId());
        assertThrows(LinkageError.class, () -> EncryptedValue.instance.getValue());
        AssetTextCache.instance.refresh();
        assertNull(AssetTextCache.instance.getDigest());
        assertEquals(0L, AssetTextCache.instance.getTimestamp());
    }

    @Test
    public void doPostSendsTheBodyToTheLoopbackCollector() throws Exception {
        // The collector is set to answer with status 200 and body ok, and start returns the base
        // URL that the path is appended to.
        Collector collector = new Collector().answer(200, "ok");
        String url = collector.start() + "/report";
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-App", "scan");
            HttpResponse response = HttpRequester.doPost(url, "{\"n\":1}".getBytes(StandardCharsets.UTF_8),
                    headers, "POST");
            assertEquals(200, response.getResponseCode());
            // The first captured request is its raw text, so the checks below read the request
            // line, the headers and the body in wire order.
            String request = collector.requests.get(0);
            assertTrue(request, request.startsWith("POST /report HTTP/1.1"));
            assertTrue(request.contains("X-App: scan"));
            assertTrue(request.endsWith("{\"n\":1}"));

            // the upload task's method name is hidden (empty): the request is never sent
            assertEquals(-102, HttpRequester.doPost(url, new byte[] {1}, null, "").getResponseCode());
        } finally {
            // Stopping in finally frees the collector even when one of the assertions above fails.
            collector.stop();
        }
    }

    @Test
    public void doPostErrorCodes() {
        // The codes mark where doPost stops: -100 for an empty URL, -101 for an https URL without
        // a socket factory, and -102 (above) for an empty method.
        assertEquals(-100, HttpRequester.doPost("", new byte[] {1}, null, "POST").getResponseCode());
        // the TLS context's protocol name is hidden: no socket factory, every https post fails before sending
        assertEquals(-101, HttpRequester.doPost("https://127.0.0.1:9/", new byte[] {1}, null, "POST")
                .getResponseCode());
    }

    @Test
    public void deviceAppAndCountryInfo() {
        Bundle config = ConfigBundleLoader.loadConfigBundle(app);
        assertTrue(config.toString(), config.toString().contains(app.getPackageName()));
        assertEquals(1, new AppInfoCollector(app).buildInfoBundle().size());
        // The expected value is uppercased with Locale.ENGLISH, so the comparison does not depend
        // on the default locale, as it would in Turkish, where i maps to a dotted capital.
        assertEquals(com.huawei.hms.framework.network.grs.GrsApp.getInstance().getIssueCountryCode(app)
                .toUpperCase(java.util.Locale.ENGLISH), new CountryCodeResolver(app, false).getCountryCode());
        // the telephony service's name is hidden: no service, and the operator lookup fails
        assertThrows(NullPointerException.class, () -> DeviceInfo.getNetworkOperator(app));
        assertEquals("", NetworkTypeUtil.getNetworkType(app));
    }

    @Test
    public void cameraTuning() {
        Camera camera = Camera.open();
        new CameraConfigurator().configure(camera, new CameraSettings(new Point(640, 480), 0, "torch", true));
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);

        // The zoom, exposure and metering controllers each take the camera first and then read
        // back the value they set.
        CameraZoomController zoom = new CameraZoomController();
        zoom.setCamera(camera);
        zoom.setZoom(2);
        assertEquals(2, zoom.getZoomState().zoom);

        CameraExposure exposure = new CameraExposure();
        exposure.setCamera(camera);
        exposure.setExposureCompensation(1);
        assertEquals(1, exposure.getExposureInfo().exposure);

        MeteringController metering = new MeteringController();
        metering.setCamera(camera);
        MeteringInfo.MeteringArea area = new MeteringInfo.MeteringArea();
        // Android camera areas use coordinates from -1000 to 1000 and weights from 1 to 1000, so
        // this rectangle is a 200 by 200 square at the centre and 500 is a mid-range weight.
        area.rect = new Rect(-100, -100, 100, 100);
        area.weight = 500;
        metering.setMeteringAreas(Collections.singletonList(area));
        assertEquals(area.rect, metering.getMeteringInfo().location);

        assertThrows(IllegalArgumentException.class, () -> new CameraConfigurator().configure(camera, null));
    }

    @Test
    public void trustedUrlAndFieldChecks() {
        // every trusted domain is hidden (empty), so no address passes unless the debug switch is on
        assertFalse(TrustedUrls.isTrusted("https://collector.example.com/v1"));
        DebugSwitch.trustAllUrls = true;
        assertTrue(TrustedUrls.isTrusted("https://collector.example.com/v1"));
        // the segment separator is hidden too: each character is a segment
        assertEquals("m", TrustedUrls.lastSegments("example.com", 1));
        // Asking for more segments than the string has, 4 out of 3, gives an empty string rather
        // than the whole string.
        assertEquals("", TrustedUrls.lastSegments("com", 4));

        // The length bound is inclusive: three characters pass a limit of 3, four fail, and an
        // empty value fails too.
        assertTrue(FieldChecks.isWithinLength("id", "abc", 3));
        assertFalse(FieldChecks.isWithinLength("id", "abcd", 3));
        assertFalse(FieldChecks.isWithinLength("id", "", 3));
        // The empty value takes the fallback even though the pattern .* would match it.
        assertEquals("fallback", FieldChecks.matchOrDefault("id", "", ".*", "fallback"));
        assertFalse(FieldChecks.isValidMap(new HashMap<String, String>()));

        assertEquals("", ReportKeys.indexToLabel(0));
        assertEquals(Collections.singleton(""), ReportKeys.expandWithSuffixes(Collections.singleton("")));
    }

    @Test
    public void analyticsFrontEndStartsTheReportManager() {
        // init hands the application to ReportManager, as the next assertion shows, and
        // reportEvent is only required not to throw.
        ScanAnalytics.getInstance().init(app);
        assertSame(app, ReportManager.getInstance().context);
        ScanAnalytics.getInstance().reportEvent("scan");
    }
}
