/*
 * Supplies what the jaeger screen draws: title, background colour, WebView width in pixels,
 * default font size and the HTML text. Each value is picked from the current distributor and the
 * hardware code from DeviceManager. For distributor 26 it also depends on the view index held
 * here, which increaseView and setView change and the getters read. Other distributors get a
 * single layout whose title and text come from string resources of the given Context.
 */
package it.dmd.rcd.nvtests.jaeger;

import android.content.Context;

import it.dmd.rcd.R;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;

public class Model {
    /**
     * Used only to read string resources for distributors other than 26.
     */
    private Context context;
    /**
     * Page index used for distributor 26; both setters wrap any value above 1 back to 0.
     */
    private int view = 0;

    public Model(Context context) {
        this.context = context;
    }

    public int getView() {
        return view;
    }

    /**
     * Values above 1 become 0, e.g. setView(2) leaves view at 0; values of 1 or less, negatives
     * included, are stored as given.
     */
    public void setView(int v) {
        view = v;

        if(view > 1){
            view = 0;
        }
    }

    /**
     * Cycles 0, 1, 0, matching the two pages reported by getTotView.
     */
    public void increaseView() {
        view++;

        if(view > 1){
            view = 0;
        }
    }

    /**
     * Distributor 26 has a fixed title per view; every other distributor gets the resource title.
     */
    public String getTitle() {
        if(DistributorManager.getInstance().getCurrentDistributor() == 26) {
            if (getView() == 0) {
                return "Test 19";
            } else {
                return "Test 20 e 21";
            }
        } else {
            return context.getString(R.string.Amplitude_of_accommodation);
        }
    }

    /**
     * The same colour for every distributor, hardware code and view.
     */
    public int getBackgroundColor() {
        return ColorManager.getTheIstance().WHITE_PURE;
    }

    /**
     * Converts a millimetre width to pixels through Utility.millimetersInPx. For distributor 26,
     * view 1 depends on the hardware code: 49, 51.4 or 51 mm. Other distributors go straight to
     * the second switch.
     */
    public int getWebViewWidth() {
        if(DistributorManager.getInstance().getCurrentDistributor() == 26){
            if (view == 0) {
                // View 0 is 59 mm whatever the hardware code.
                return Utility.millimetersInPx((float) 59.0);
            }else if (view == 1) {
                switch (DeviceManager.getInstance().getHW()) {
                    case 1:
                        return Utility.millimetersInPx((float) 49.0);
                    case 4:
                        return Utility.millimetersInPx(51.4);
                    case 5:
                        return Utility.millimetersInPx((float) 51.0);
                    default:
                        // An unknown hardware code is logged and gets the 49 mm width rather than
                        // failing.
                        Debug.error(getClass().getCanonicalName() + ".getWebViewWidth: HW = " + DeviceManager.getInstance().getHW() + " non riconosciuto!");
                        return Utility.millimetersInPx((float) 49.0);
                }
            }else {
                // A view outside 0 and 1 is only logged; execution then falls through to the
                // general table below.
                Debug.error(getClass().getCanonicalName() + ".getWebViewWidth: view = " + view + " non riconosciuta.");
            }
        }
        // General table, also reached by distributor 26 with an unexpected view, e.g. hardware 4
        // gives 59.2 mm; codes not listed are logged and get 60 mm.
        switch (DeviceManager.getInstance().getHW()) {
            case 1:
                return Utility.millimetersInPx((float) 40.0);
            case 3:
                return Utility.millimetersInPx((float) 60.0);
            case 4:
                return Utility.millimetersInPx(59.2);
            case 5:
                return Utility.millimetersInPx((float) 59.0);
            case 6:
                return Utility.millimetersInPx((float) 60.0);
            default:
                Debug.error(getClass().getCanonicalName() + ".getWebViewWidth: HW = "+DeviceManager.getInstance().getHW()+" non riconosciuto!");
                return Utility.millimetersInPx((float) 60.0);
        }
    }

    /**
     * Font size for the current distributor, view and hardware code. For distributor 26, view 0
     * gives 13, or 12 on hardware 4. Any other view gives 9, or 10 on hardware 5. Other
     * distributors get 10 on hardware 4 or 6 and 11 otherwise.
     */
    public int getFontSize() {
        if(DistributorManager.getInstance().getCurrentDistributor() == 26) {
            if (getView() == 0) {
                if (DeviceManager.getInstance().getHW() == 1) {
                    return 13;
                } else if (DeviceManager.getInstance().getHW() == 4) {
                    return 12;
                } else if (DeviceManager.getInstance().getHW() == 5) {
                    return 13;
                } else {
                    return 13;
                }
            } else {
                if (DeviceManager.getInstance().getHW() == 1) {
                    return 9;
                } else if (DeviceManager.getInstance().getHW() == 4) {
                    return 9;
                } else if (DeviceManager.getInstance().getHW() == 5) {
                    return 10;
                } else {
                    return 9;
                }
            }
        } else {
            // Here only hardware codes 4, 5 and 6 are tested; every other code, including unknown
            // ones, gets 11 with no log.
            if (DeviceManager.getInstance().getHW() == 4) {
                return 10;
            } else if (DeviceManager.getInstance().getHW() == 5) {
                return 11;
            } else if (DeviceManager.getInstance().getHW() == 6) {
                return 10;
            } else {
                return 11;
            }
        }
    }
    /**
     * Builds the page HTML. Distributor 26 picks one of four inline texts, by view and by whether
     * the hardware code is 1, each with a line-height style on its paragraph class. Other
     * distributors wrap the resource text in a justified paragraph. Whatever was chosen then goes
     * through the character replacement below.
     */
    public String getText() {
        // Default result; it is returned as an empty string when no branch below assigns it.
        String ret = "";

        if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
            if (view == 0) {
                // Hardware 1 gets a copy of the text with &nbsp placed differently; every other
                // code shares the second copy.
                if (DeviceManager.getInstance().getHW() == 1) {
                    ret = "<html><head><style type=\"text/css\">p.int-unoedue {line-height: 140%}</style></head><body><p align=\"justify\" class=\"int-unoedue\">" +
                            "<b>ColorMatic IQ 2</b> è una famiglia di lenti fotocromatiche, cioè di lenti che, in presenza di cambiamenti di luminosità, adattano velocemente il " +
                            "loro assorbimento - il loro livello di oscuramento - regalando agli occhi una fisiologica sensazione di benessere. Tanto più dinamico " +
                            "è il nostro stile di vita, tanto più sapremo apprezzare i vantaggi delle lenti fotocromatiche, per affrontare con serenità gli stress dovuti " +
                            "ai cambi di luminanza a cui i nostri occhi vengono sottoposti durante l'intera giornata. <BR>" +
                            "Tutte le lenti <b>ColorMatic IQ 2</b> offrono la massima protezione dai raggi ultravioletti," +
                            "una protezione a cui non si dovrebbe mai rinunciare: il target di clientela per questi prodotti non ha limiti di età, a partire dai bambini, &nbsp " +
                            "i cui occhi sono più facilmente esposti alle radiazioni ultraviolette. <BR>" +
                            "Oltre alle tonalità classiche per utilizzo generale (marrone, grigio e verde con assorbimenti variabili dal 6% all'88%, e per tanto idonee " +
                            "sia alla guida diurna, sia alla guida notturna), Vistalux presenta sei nuove lenti fotocromatiche &nbsp a &nbsp protezione solare: &nbsp " +
                            "<b>ColorMatic IQ Sun 2</b>, che, partendo da una media protezione solare (idonee pertanto alla guida diurna, ma non alla guida notturna) " +
                            "raggiungono il massimo assorbimento in un attimo, offrendo una visione, in esterno, sempre adeguata alle diverse condizioni di luminosità. " +
                            "Un'intelligente alternativa alle tradizionali lenti da sole." +
                            "</p></body></html>";
                } else {
                    ret = "<html><head><style type=\"text/css\">p.int-unoedue {line-height: 140%}</style></head><body><p align=\"justify\" class=\"int-unoedue\">" +
                            "<b>ColorMatic IQ 2</b> è una famiglia di lenti fotocromatiche, cioè di lenti che, in presenza di cambiamenti di luminosità, adattano velocemente il " +
                            "loro assorbimento &nbsp - il loro livello di oscuramento - regalando agli occhi una fisiologica sensazione di benessere. Tanto più dinamico &nbsp " +
                            "è il nostro stile di vita, tanto più sapremo apprezzare i vantaggi delle lenti fotocromatiche, per affrontare con serenità gli stress dovuti " +
                            "ai cambi di luminanza a cui i nostri occhi vengono sottoposti durante l'intera giornata. <BR>" +
                            "Tutte le lenti <b>ColorMatic IQ 2</b> offrono la massima protezione dai raggi ultravioletti, una protezione a cui &nbsp " +
                            "non si dovrebbe mai rinunciare: il target di clientela per questi prodotti non ha limiti di età, a partire dai bambini, &nbsp " +
                            "i cui occhi sono più facilmente esposti alle radiazioni ultraviolette. <BR>" +
                            "Oltre alle tonalità classiche per utilizzo generale (marrone, grigio e verde con assorbimenti variabili dal &nbsp " +
                            "6% all'88%, e per tanto idonee sia alla guida diurna, sia alla guida notturna), Vistalux presenta sei nuove lenti fotocromatiche &nbsp a &nbsp " +
                            "protezione solare: &nbsp <b>ColorMatic IQ Sun 2</b>, che, partendo da una media protezione solare (idonee pertanto alla guida diurna, ma non alla guida notturna) " +
                            "raggiungono il massimo assorbimento in un attimo, &nbsp offrendo una visione, &nbsp in esterno, sempre adeguata alle diverse condizioni di luminosità. " +
                            "Un'intelligente alternativa alle tradizionali lenti da sole." +
                            "</p></body></html>";
                }
            } else if (view == 1) {
                if (DeviceManager.getInstance().getHW() == 1) {
                    // The style gives the paragraph class a 188% line height on hardware 1,
                    // against 165% on other codes; the class name must match the one on the
                    // paragraph tag.
                    ret = "<html><head><style type=\"text/css\" >p.int-unoedue {line-height: 188%}</style></head><body><p align=\"justify\" class=\"int-unoedue\">" +
                            "Vistalux è la prima Azienda di Ottica in Germania per Lenti Oftalmiche e Montature. &nbsp La Compagnia, fondata nel 1877, ha la sua sede a " +
                            "Monaco, si avvale di 4.200 collaboratori ed è rappresentata in oltre 80 Paesi attraverso filiali e partner distributivi. &nbsp " +
                            "&nbsp Vistalux si avvale di 14 unità di produzione site &nbsp in 12 Paesi. La filiale italiana distribuisce i prodotti Vistalux " +
                            "sull'intero territorio nazionale, &nbsp Repubblica di S. Marino &nbsp e &nbsp Città &nbsp del Vaticano, dal 1972. " +
                            "<br>Vistalux &nbsp è &nbsp Lenti &nbsp Oftalmiche: &nbsp Tradizione e Innovazione, &nbsp 100% Tecnologia Tedesca, &nbsp con un bagaglio " +
                            "di conoscenze in Ottica di oltre 140 anni. La continua ricerca dell'eccellenza nei processi &nbsp di " +
                            "&nbsp produzione &nbsp si &nbsp prefigge &nbsp di ottenere sempre la migliore &nbsp purezza &nbsp dei &nbsp materiali, &nbsp attraverso un'attenta selezione " +
                            "delle materie prime &nbsp e &nbsp la &nbsp migliore trasparenza, &nbsp grazie a speciali filtri che bloccano anche le più impercettibili impurità." +
                            "</p> </body></html>";
                } else {
                    ret = "<html><head><style type=\"text/css\" >p.int-unoedue {line-height: 165%}</style></head><body><p align=\"justify\" class=\"int-unoedue\">" +
                            "Vistalux è la prima Azienda di Ottica in Germania per Lenti Oftalmiche e Montature. La Compagnia, fondata nel 1877, ha la sua sede a " +
                            "Monaco, si avvale di 4.200 collaboratori ed è rappresentata in oltre 80 Paesi attraverso filiali e partner distributivi. " +
                            "&nbsp &nbsp Vistalux si avvale di 14 unità di produzione site &nbsp" +
                            "in 12 Paesi. La filiale italiana distribuisce i prodotti Vistalux sull'intero territorio nazionale, &nbsp Repubblica di S. Marino &nbsp e &nbsp Città " +
                            "&nbspdel Vaticano, dal 1972. " +
                            "<br>Vistalux " +
                            "&nbsp è &nbsp Lenti &nbsp Oftalmiche: &nbsp Tradizione e Innovazione, &nbsp " +
                            "100% Tecnologia Tedesca, &nbsp con un bagaglio di conoscenze in Ottica di oltre 140 anni. " +
                            "La continua ricerca dell'eccellenza nei processi &nbsp di &nbsp produzione &nbsp si &nbsp " +
                            "prefigge &nbsp di ottenere sempre la migliore purezza dei materiali, attraverso un'attenta selezione " +
                            "delle materie prime e la migliore trasparenza, grazie a speciali filtri che bloccano anche le più impercettibili impurità." +
                            "</p> </body></html>";
                }
            } else {
                // Reached only with a negative view, since the setters wrap anything above 1 to 0;
                // ret stays empty.
                Debug.error(getClass().getCanonicalName() + ".getText: view = " + view + " non riconosciuta!");
            }
        }else {
            // Wrapped without a style block, so the WebView's default line height applies to this
            // text.
            ret = "<html><body><p align=\"justify\">" + context.getString(R.string.The_structure_of_the_human_eye_owes_itself_completely_to_the_task_of_focusing_light_) + "</p> </body></html>";
        }
        // accented characters are written as decimal HTML character references
        ret = ret.replace("ș", "&#537").replace("à", "&#224").replace("á", "&#225").replace("â", "&#226").replace("ä", "&#228")
                .replace("è", "&#232").replace("é", "&#233")
                .replace("í", "&#237").replace("î", "&#238")
                .replace("ó", "&#243").replace("ô", "&#244").replace("ö", "&#246")
                .replace("ù", "&#249").replace("ú", "&#250").replace("ü", "&#252").replace("ý", "&#253")
                .replace("ă", "&#259").replace("č", "&#269").replace("ď", "&#271").replace("ě", "&#283").replace("ň", "&#328")
                .replace("œ", "&#339").replace("ř", "&#345").replace("ş", "&#351").replace("š", "&#353")
                .replace("ů", "&#367").replace("ž", "&#382");
        // Each listed character becomes "&#" plus its decimal code point, e.g. "è" turns into
        // "&#232", in the distributor 26 texts and the resource text alike. Characters not listed
        // pass through unchanged and rely on the utf-8 encoding the fragment passes to
        // loadDataWithBaseURL.
        return ret;
    }

    /**
     * Returned as text because the fragment only joins it into the counter label; it matches the
     * two values that increaseView cycles view through.
     */
    public String getTotView() {
            return "2";
    }
}
