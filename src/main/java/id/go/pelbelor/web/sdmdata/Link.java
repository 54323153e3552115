/*
 * Enumerates a fixed set of web portals, each pairing a package name with a display title, a start
 * address and two ad unit ids, so that one activity can act as any of several apps. Two linear
 * lookups map a title to its package name and a package name to its entry. The activity uses the
 * package name to pick the entry that owns the ads, and uses the title to route submenu taps. Both
 * lookups return null when nothing matches.
 */
package id.go.pelbelor.web.sdmdata;

public enum Link {
    /**
     * Declaration order is the order in which the submenu lists the other portals, because
     * values() returns constants in declaration order.
     */
    CekDanaBOSSM(
            "id.go.pelbelor.web.cekdanabossm",
            "Cek Dana BOS SM",
            "http://bansos.dikmen.pelbelor.go.id/bos/login.php",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    Dapodikdas(
            "id.go.pelbelor.web.dapodikdas",
            "Dapodikdas",
            "http://dapo.dikdas.pelbelor.go.id/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    Dapodikmas(
            "id.go.pelbelor.web.dapodikmas",
            "Dapodikmas",
            "http://www.paudni.pelbelor.go.id/dpn/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    Dapodikmen(
            "id.go.pelbelor.web.dapodikmen",
            "Dapodikmen",
            "http://dapo.dikmen.pelbelor.go.id/portal/web/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    InfoPengawasDikmen(
            "id.go.pelbelor.web.infopengawasdikmen",
            "Info Pengawas Dikmen",
            "http://dapo.dikmen.pelbelor.go.id/infopengawas_dikmen/web/index.php",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    InfoPTKDikdas(
            "id.go.pelbelor.web.infoptkdikdas",
            "Info PTK Dikdas",
            "http://203.0.113.10:8081/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    InfoPTKDikmen(
            "id.go.pelbelor.web.infoptkdikmen",
            "Info PTK Dikmen",
            "http://dapo.dikmen.pelbelor.go.id/infoptk_dikmen/web/index.php",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    KonsepDapodik(
            "id.go.pelbelor.web.konsepdapodik",
            "Konsep Dapodik",
            "http://dapodik.data.pelbelor.go.id/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    ManajemenDapodikmen(
            "id.go.pelbelor.web.manajemendapodikmen",
            "Manajemen Dapodikmen",
            "http://dapo.dikmen.pelbelor.go.id/manajemen/web/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    PushVervalPD(
            "id.go.pelbelor.web.pushvervalpd",
            "Push Verval PD",
            "http://tools-ods.pdsp.pelbelor.go.id/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    ReferensiPDSPK(
            "id.go.pelbelor.web.referensipdspk",
            "Referensi PDSPK",
            "http://referensi.data.pelbelor.go.id/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    SDMData(
            "id.go.pelbelor.web.sdmdata",
            "SDM Data",
            "http://sdm.data.pelbelor.go.id/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    ValidasiPIP(
            "id.go.pelbelor.web.validasipip",
            "Validasi PIP",
            "http://bansos.dikmen.pelbelor.go.id/validasiPIP/login.html",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID"),
    VervalSP(
            "id.go.pelbelor.web.vervalsp",
            "Verval SP",
            "http://vervalsp.data.pelbelor.go.id/verval/",
            "ADMOB_BANNER_UNIT_ID",
            "ADMOB_INTERSTITIAL_UNIT_ID");

    /**
     * These fields are public and non-final, so any code can reassign them; both lookups read them
     * on every call, so a reassignment shows up in later lookups.
     */
    public String app;
    public String title;
    public String url;
    public String admobBanner;
    public String admobInter;

    /**
     * Arguments come in the order app, title, url, banner id, interstitial id, and every constant
     * above must supply them in that order.
     */
    Link(String app, String title, String url, String admobBanner, String admobInter) {
        this.app = app;
        this.title = title;
        this.url = url;
        this.admobBanner = admobBanner;
        this.admobInter = admobInter;
    }

    /**
     * Returns the app of the first constant whose title matches exactly, case included. For
     * example, "SDM Data" yields "id.go.pelbelor.web.sdmdata". Titles must stay unique, or a later
     * duplicate can never be reached. A null title never matches, so it yields null.
     */
    public static String titleToApp(String title) {
        for (Link link : Link.values()) {
            if (link.title.equals(title)) {
                return link.app;
            }
        }
        return null;
    }

    /**
     * Works the same way but matches on app, and returns null for an unknown package. MainActivity
     * uses the result without a null check, so every package it runs under and every id passed in
     * its intent must appear here.
     */
    public static Link appToLink(String app) {
        for (Link link : Link.values()) {
            if (link.app.equals(app)) {
                return link;
            }
        }
        return null;
    }
}
