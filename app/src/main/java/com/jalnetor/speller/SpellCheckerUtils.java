/*
 * Static entry points for the speller: create wires a new SpellCheckController and a SpellerPopup
 * to one editor, while the language getter and setter go through SpellSettings, reloading the
 * stored preferences on every call and logging under the SpellCheck tag unless Track reports that
 * tag disabled.
 */
package com.jalnetor.speller;

import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;

public class SpellCheckerUtils {

  public static SpellerPopup create(UiHost activity, EditText edit, ProgressBar progress) {
    SpellCheckController checker = new SpellCheckController(activity, edit, progress);
    return new SpellerPopup(activity, edit, checker);
  }

  public static String getLanguage() {
    String result = SpellSettings.load().language;
    log("getLanguage() = %s", result);
    return result;
  }

  public static void saveLanguage(String language) {
    log("saveLanguage(%s)", language);
    SpellSettings settings = SpellSettings.load();
    settings.language = language;
    settings.save();
  }

  private static void log(String format, Object... parameters) {
    if (!Track.isDisabled("SpellCheck"))
      Track.me("SpellCheck", "[SpellCheckerUtils] " + format, parameters);
  }
}
