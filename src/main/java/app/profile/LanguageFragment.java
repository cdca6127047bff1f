/*
 * Shows a language picker of thirteen rows, each made of a layout, a label and a tick icon.
 * onCreateView looks up every view and applies typefaces. It then reads the stored language from
 * AppUtils2.getLanguage. On a case-insensitive match with one of thirteen locale tags, it stores
 * the tag in localeCode and its language part in languageCode, then calls the matching select
 * method. Each select method sets all thirteen ticks and leaves exactly one shown. Listeners built
 * with this fragment are wired to the back icon, the continue button and each row, and they can
 * reach its package-private fields and methods.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;
import app.util.AppUtils2;

public final class LanguageFragment extends Fragment
{
    /**
     * The Assamese, Oriya and Urdu views are declared apart from the other ten but are handled the
     * same way: each layout is a clickable row, each label gets the label typeface, and each tick
     * marks the selected language.
     */
    RelativeLayout assameseLayout, oriyaLayout, urduLayout;
    TextView assameseLabel, oriyaLabel, urduLabel;
    ImageView assameseTick, oriyaTick, urduTick;
    /**
     * Row layouts for the remaining ten languages; onCreateView gives each one its own click
     * listener.
     */
    RelativeLayout englishLayout, hindiLayout, gujaratiLayout, bengaliLayout, marathiLayout, tamilLayout, teluguLayout,
            kannadaLayout, malayalamLayout, punjabiLayout;
    TextView englishLabel, hindiLabel, gujaratiLabel, bengaliLabel, marathiLabel, tamilLabel, teluguLabel, kannadaLabel, malayalamLabel, punjabiLabel;
    /**
     * Tick icons; after any select method runs, exactly one of the thirteen is VISIBLE and the
     * rest are GONE.
     */
    ImageView englishTick, hindiTick, gujaratiTick, bengaliTick, marathiTick, tamilTick, teluguTick, kannadaTick, malayalamTick, punjabiTick;
    Button continueButton;
    /**
     * A full locale tag such as "ta_IN" and its language part such as "ta"; here they are assigned
     * only when the stored language matches one of the thirteen tags, and otherwise both stay
     * null.
     */
    String localeCode, languageCode;
    /**
     * Supplies the title and label typefaces; it is created anew on each onCreateView from the
     * host activity.
     */
    AppTypefaces typefaceHelper;
    ImageView backIcon;
    TextView titleText;
    /**
     * Included header view; the back icon and the title are looked up inside it rather than in the
     * whole root.
     */
    View commonHeader;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it a second time.
        View rootView = inflater.inflate(R.layout.lay_language, container, false);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.language_home);
        commonHeader = rootView.findViewById(R.id.commonheaderview);
        // Calling findViewById on commonHeader limits the search to the header's subtree.
        backIcon = commonHeader.findViewById(R.id.imageView_backicon);
        titleText = commonHeader.findViewById(R.id.textView_pagetitle);
        // The language string set further down replaces this title, so the settings text is no
        // longer showing once onCreateView returns.
        titleText.setText(getResources().getString(R.string.settings));
        englishLayout = rootView.findViewById(R.id.eng_lay);
        hindiLayout = rootView.findViewById(R.id.hindi_lay);
        punjabiLayout = rootView.findViewById(R.id.punjabi_lay);
        malayalamLayout = rootView.findViewById(R.id.malayalam_lay);
        kannadaLayout = rootView.findViewById(R.id.kannada_lay);
        gujaratiLayout = rootView.findViewById(R.id.gujarati_lay);
        teluguLayout = rootView.findViewById(R.id.telugu_lay);
        tamilLayout = rootView.findViewById(R.id.tamil_lay);
        marathiLayout = rootView.findViewById(R.id.marathi_lay);
        bengaliLayout = rootView.findViewById(R.id.bengali_lay);
        englishLabel = rootView.findViewById(R.id.english_label);
        hindiLabel = rootView.findViewById(R.id.hindi_label);
        punjabiLabel = rootView.findViewById(R.id.punjabi_label);
        malayalamLabel = rootView.findViewById(R.id.malayalam_label);
        kannadaLabel = rootView.findViewById(R.id.kannada_label);
        gujaratiLabel = rootView.findViewById(R.id.gujarati_label);
        teluguLabel = rootView.findViewById(R.id.telugu_label);
        tamilLabel = rootView.findViewById(R.id.tamil_label);
        marathiLabel = rootView.findViewById(R.id.marathi_label);
        bengaliLabel = rootView.findViewById(R.id.bengali_label);
        hindiTick = rootView.findViewById(R.id.hindi_tick);
        englishTick = rootView.findViewById(R.id.eng_tick);
        punjabiTick = rootView.findViewById(R.id.punjabi_tick);
        malayalamTick = rootView.findViewById(R.id.malayalam_tick);
        kannadaTick = rootView.findViewById(R.id.kannada_tick);
        gujaratiTick = rootView.findViewById(R.id.gujarati_tick);
        teluguTick = rootView.findViewById(R.id.telugu_tick);
        tamilTick = rootView.findViewById(R.id.tamil_tick);
        marathiTick = rootView.findViewById(R.id.marathi_tick);
        bengaliTick = rootView.findViewById(R.id.bengali_tick);
        continueButton = rootView.findViewById(R.id.continue_btn);
        // The Assamese, Oriya and Urdu views are looked up after the continue button. Order has no
        // effect here, since each findViewById only reads the already inflated tree.
        assameseLayout = rootView.findViewById(R.id.assamese_lay);
        assameseLabel = rootView.findViewById(R.id.assamese_label);
        assameseTick = rootView.findViewById(R.id.assamese_tick);
        oriyaLayout = rootView.findViewById(R.id.oriya_lay);
        oriyaLabel = rootView.findViewById(R.id.oriya_label);
        oriyaTick = rootView.findViewById(R.id.oriya_tick);
        urduLayout = rootView.findViewById(R.id.urdu_lay);
        urduLabel = rootView.findViewById(R.id.urdu_label);
        urduTick = rootView.findViewById(R.id.urdu_tick);

        // Get Typefaces

        typefaceHelper = new AppTypefaces(getActivity());
        // Overwrites the settings title set earlier, so the header ends up showing the language
        // string in the title typeface.
        titleText.setText(getString(R.string.language));
        titleText.setTypeface(typefaceHelper.getTitleTypeface());
        // Every language label gets the same label typeface, while the title and the continue
        // button share the title typeface.
        englishLabel.setTypeface(typefaceHelper.getLabelTypeface());
        hindiLabel.setTypeface(typefaceHelper.getLabelTypeface());
        punjabiLabel.setTypeface(typefaceHelper.getLabelTypeface());
        malayalamLabel.setTypeface(typefaceHelper.getLabelTypeface());
        kannadaLabel.setTypeface(typefaceHelper.getLabelTypeface());
        gujaratiLabel.setTypeface(typefaceHelper.getLabelTypeface());
        teluguLabel.setTypeface(typefaceHelper.getLabelTypeface());
        tamilLabel.setTypeface(typefaceHelper.getLabelTypeface());
        marathiLabel.setTypeface(typefaceHelper.getLabelTypeface());
        bengaliLabel.setTypeface(typefaceHelper.getLabelTypeface());
        continueButton.setTypeface(typefaceHelper.getTitleTypeface());
        oriyaLabel.setTypeface(typefaceHelper.getLabelTypeface());
        urduLabel.setTypeface(typefaceHelper.getLabelTypeface());
        assameseLabel.setTypeface(typefaceHelper.getLabelTypeface());

        // Check for language selection

        if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("en_US")) {
            localeCode = "en_US";
            languageCode = "en";
            selectEnglish();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("hi_IN")) {
            localeCode = "hi_IN";
            languageCode = "hi";
            selectHindi();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("bn_IN")) {
            localeCode = "bn_IN";
            languageCode = "bn";
            selectBengali();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("gu_IN")) {
            localeCode = "gu_IN";
            languageCode = "gu";
            selectGujarati();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("mr_IN")) {
            localeCode = "mr_IN";
            languageCode = "mr";
            selectMarathi();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("ta_IN")) {
            localeCode = "ta_IN";
            languageCode = "ta";
            selectTamil();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("te_IN")) {
            localeCode = "te_IN";
            languageCode = "te";
            selectTelugu();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("kn_IN")) {
            localeCode = "kn_IN";
            languageCode = "kn";
            selectKannada();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("ml_IN")) {
            localeCode = "ml_IN";
            languageCode = "ml";
            selectMalayalam();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("pa_IN")) {
            localeCode = "pa_IN";
            languageCode = "pa";
            selectPunjabi();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("as_IN")) {
            localeCode = "as_IN";
            languageCode = "as";
            selectAssamese();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("or_IN")) {
            localeCode = "or_IN";
            languageCode = "or";
            selectOriya();
        } else if (AppUtils2.getLanguage(getActivity()) != null && AppUtils2.getLanguage(getActivity()).equalsIgnoreCase("ur_IN")) {
            // Last of the thirteen tags. If the stored value is null or matches none of them, such
            // as "fr_FR", no branch runs: localeCode and languageCode stay null, no select method
            // is called and the ticks keep the visibility the layout gives them.
            localeCode = "ur_IN";
            languageCode = "ur";
            selectUrdu();
        }

        // Click Listeners

        backIcon.setOnClickListener(new PopBackStackClickListener(this));
        continueButton.setOnClickListener(new LanguageSaveClickListener(this));
        englishLayout.setOnClickListener(new EnglishLanguageClickListener(this));
        hindiLayout.setOnClickListener(new HindiLanguageClickListener(this));
        gujaratiLayout.setOnClickListener(new GujaratiLanguageClickListener(this));
        bengaliLayout.setOnClickListener(new BengaliClickListener(this));
        marathiLayout.setOnClickListener(new MarathiClickListener(this));
        tamilLayout.setOnClickListener(new TamilClickListener(this));
        teluguLayout.setOnClickListener(new TeluguClickListener(this));
        kannadaLayout.setOnClickListener(new KannadaClickListener(this));
        malayalamLayout.setOnClickListener(new MalayalamClickListener(this));
        punjabiLayout.setOnClickListener(new PunjabiClickListener(this));
        assameseLayout.setOnClickListener(new AssameseClickListener(this));
        oriyaLayout.setOnClickListener(new OriyaClickListener(this));
        urduLayout.setOnClickListener(new UrduLanguageClickListener(this));

        // The view fields hold references into this returned hierarchy, and a later onCreateView
        // call reassigns them all to the new one.
        return rootView;
    }

    /**
     * Hides the other twelve ticks and shows Assamese. Every tick is written, so the result is the
     * same whatever was visible before; GONE also drops the hidden icons from layout measurement,
     * unlike INVISIBLE.
     */
    final void selectAssamese() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the Bengali tick; onCreateView runs it when the stored language is "bn_IN" in any
     * casing. The order of the calls does not matter, since each one touches a different view.
     */
    final void selectBengali() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.VISIBLE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the English tick; onCreateView takes this path for "en_US", the first tag it
     * checks. All thirteen tick fields must already be bound, so a call made before the lookups in
     * onCreateView would throw a NullPointerException.
     */
    final void selectEnglish() {
        englishTick.setVisibility(View.VISIBLE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Hindi tick, chosen at creation for "hi_IN". A tick added for a new language
     * must be hidden here and in every other select method, or two ticks could show at once.
     */
    final void selectHindi() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.VISIBLE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Malayalam tick, matched from "ml_IN". It sets visibility only and leaves
     * localeCode and languageCode unchanged.
     */
    final void selectMalayalam() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.VISIBLE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Marathi tick, for a stored "mr_IN". Calling it twice in a row leaves the same
     * state, since each call sets absolute values rather than toggling.
     */
    final void selectMarathi() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.VISIBLE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Oriya tick; onCreateView pairs it with the tag "or_IN" and the language part
     * "or".
     */
    final void selectOriya() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.VISIBLE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Punjabi tick, for "pa_IN". Like the other select methods, it updates views
     * and so must run on the main thread.
     */
    final void selectPunjabi() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.VISIBLE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Urdu tick; "ur_IN" is the last tag onCreateView checks, so this is the final
     * branch before the no-match case.
     */
    final void selectUrdu() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.VISIBLE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Gujarati tick, for "gu_IN"; this is the fourth branch, after English, Hindi
     * and Bengali.
     */
    final void selectGujarati() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.VISIBLE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Kannada tick, for a stored "kn_IN"; the Kannada row itself stays visible, and
     * only its tick changes.
     */
    final void selectKannada() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.VISIBLE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Tamil tick; this is the method that runs in the "ta_in" example traced in
     * onCreateView.
     */
    final void selectTamil() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.VISIBLE);
        teluguTick.setVisibility(View.GONE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }

    /**
     * Shows only the Telugu tick, for "te_IN". It also hides Tamil and the other eleven, so
     * switching from Tamil to Telugu leaves a single tick.
     */
    final void selectTelugu() {
        englishTick.setVisibility(View.GONE);
        hindiTick.setVisibility(View.GONE);
        bengaliTick.setVisibility(View.GONE);
        marathiTick.setVisibility(View.GONE);
        tamilTick.setVisibility(View.GONE);
        teluguTick.setVisibility(View.VISIBLE);
        gujaratiTick.setVisibility(View.GONE);
        kannadaTick.setVisibility(View.GONE);
        malayalamTick.setVisibility(View.GONE);
        punjabiTick.setVisibility(View.GONE);
        oriyaTick.setVisibility(View.GONE);
        urduTick.setVisibility(View.GONE);
        assameseTick.setVisibility(View.GONE);
    }
}
