/*
 * Holds the game's user-visible strings in one of two languages, looked up by short ids numbered
 * in declaration order. A static check picks Russian only when a Nokia-specific UI class loads and
 * the device locale begins with "ru"; otherwise English is used. The constructor fills the whole
 * table once from the chosen loader, and getString reads entries by id, rejecting ids outside the
 * table.
 */
import javax.microedition.midlet.MIDlet;

class LocalizedStrings {
    static boolean russianLocale = false;

    static {
        // If the Nokia class is absent, forName throws and the flag stays false; a null locale
        // property throws NullPointerException inside the try and also leaves English.
        try {
            Class.forName("com.nokia.mid.ui.FullCanvas");
            russianLocale = System.getProperty("microedition.locale")
                    .startsWith("ru");
        } catch (Exception exc) {
            // not a Nokia: don't care
        }
    }

    /**
     * Used only while the class initializes; static initializers run in textual order, so BACK
     * gets 0, CONTINUE 1, and so on.
     */
    private static short nextIndex = 0;

    // Command labels
    static final short BACK = nextIndex++;
    static final short CONTINUE = nextIndex++;
    static final short HIGH_SCORE_LABEL = nextIndex++;
    static final short EDIT = nextIndex++;
    static final short QUIT = nextIndex++;
    static final short TITLE = nextIndex++;
    static final short HIGH_SCORE = nextIndex++;
    static final short INFORMATION = nextIndex++;
    static final short HELP = nextIndex++;
    static final short NEW_GAME = nextIndex++;
    static final short NEW_HIGH_SCORE = nextIndex++;
    static final short MODIFY = nextIndex++;
    static final short OFF = nextIndex++;
    static final short OLD_HIGH_SCORE_LABEL = nextIndex++;
    static final short ON = nextIndex++;
    static final short SAVE = nextIndex++;
    static final short SELECT = nextIndex++;
    static final short SETTINGS = nextIndex++;
    static final short SOUND = nextIndex++;
    static final short VIBRATION = nextIndex++;
    static final short YOUR_SCORE_LABEL = nextIndex++;
    static final short YOUR_NAME_LABEL = nextIndex++;

    // Texts
    static final short ABOUT_TEXT = nextIndex++;
    static final short RULES_TEXT = nextIndex++;

    /**
     * Reads the counter after the last increment, so it equals the number of ids above (24); a new
     * id must be declared before this line to get a slot.
     */
    static final short STRING_COUNT = nextIndex;

    private String[] strings;

    LocalizedStrings(MIDlet midlet) {
        // The language is fixed when the class loads, so every instance uses the same one.
        strings = russianLocale ? loadRussian(midlet) : loadEnglish(midlet);
    }

    private String[] loadEnglish(MIDlet midlet) {
        // Sized by STRING_COUNT so every id has a slot; an id left unassigned here comes back from
        // getString as null.
        String[] ret = new String[STRING_COUNT];

        ret[BACK] = "Back";
        ret[CONTINUE] = "Continue";
        ret[HIGH_SCORE_LABEL] = "High score:";
        ret[EDIT] = "Edit";
        ret[QUIT] = "Quit";
        ret[TITLE] = "Shariki";
        ret[HIGH_SCORE] = "High score";
        ret[INFORMATION] = "Information";
        ret[HELP] = "Help";
        ret[MODIFY] = "Modify";
        ret[NEW_GAME] = "New game";
        ret[NEW_HIGH_SCORE] = "High score!";
        ret[OFF] = "off";
        ret[OLD_HIGH_SCORE_LABEL] = "Old high score: ";
        ret[ON] = "on";
        ret[SAVE] = "Save";
        ret[SELECT] = "Select";
        ret[SETTINGS] = "Settings";
        ret[SOUND] = "Sound";
        ret[VIBRATION] = "Vibration";
        ret[YOUR_SCORE_LABEL] = "\nYour score: ";
        ret[YOUR_NAME_LABEL] = "Your name:";

        ret[RULES_TEXT] = "The aim of the game is to score more than the high score. "+
               "The score grows when you line up 5 or more balls of one colour "+
               "in a horizontal, vertical or diagonal line. You can build these "+
               "lines by moving the balls through free cells. Use "+
               "keys 2, 4, 6, 8 and key 5.";

        // getAppProperty returns null when MIDlet-Version is absent, and concatenation then
        // inserts the text "null".
        ret[ABOUT_TEXT] = "Shariki\n" + "version "
                + midlet.getAppProperty("MIDlet-Version") + "\n\n"
                + "Copyright Example Studio 2004\n" + "All rights reserved";

        return ret;
    }

    private String[] loadRussian(MIDlet midlet) {
        // Fills the same ids as loadEnglish, so callers never depend on which language was chosen.
        String[] ret = new String[STRING_COUNT];

        ret[BACK] = "Назад";
        ret[CONTINUE] = "Продолжить";
        ret[HIGH_SCORE_LABEL] = "Текущий рекорд";
        ret[EDIT] = "Изменить";
        ret[QUIT] = "Выход";
        ret[TITLE] = "Шарики";
        ret[HIGH_SCORE] = "Рекорд";
        ret[INFORMATION] = "Информация";
        ret[HELP] = "Справка";
        ret[MODIFY] = "Изменить";
        ret[NEW_GAME] = "Новая игра";
        ret[NEW_HIGH_SCORE] = "Побит рекорд!";
        ret[OFF] = "выкл.";
        ret[OLD_HIGH_SCORE_LABEL] = "Старый рекорд: ";
        ret[ON] = "вкл.";
        ret[SAVE] = "Сохранить";
        ret[SELECT] = "Выбрать";
        ret[SETTINGS] = "Настройка";
        ret[SOUND] = "Звук";
        ret[VIBRATION] = "Вибрация";
        ret[YOUR_SCORE_LABEL] = "\nВаш рекорд: ";
        ret[YOUR_NAME_LABEL] = "Ваше имя:";

        ret[RULES_TEXT] = "Цель игры - набрать как можно больше очков "
            + "и побить рекорд. Очки увеличиваются, когда 5 или более "
            + "одноцветных шариков выстраиваются в горизонтальную, "
            + "вертикальную или диагональную линию. Вы можете строить "
            + "эти линии, передвигая шарики по свободным клеткам. "
            + "Используйте кнопки 2, 4, 6, 8 и кнопку 5.";
            ret[ABOUT_TEXT] = "Шарики\n" + "версия "
                + midlet.getAppProperty("MIDlet-Version") + "\n\n"
                + "Copyright Example Studio 2004\n" + "All rights reserved";

        return ret;
    }

    String getString(int id) {
        // Bad ids fail with IllegalArgumentException naming the id, instead of an array index
        // error.
        if (id < 0 || id >= strings.length) {
            throw new IllegalArgumentException("id=" + id + " is out of bounds.");
        }
        return strings[id];
    }

}
