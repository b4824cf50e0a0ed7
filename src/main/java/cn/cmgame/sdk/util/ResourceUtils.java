/*
 * Looks up Android resource ids by name and type in the package of the Context passed to init. The
 * Resources object and package name are kept in static fields shared by all callers. Each id
 * getter calls getIdentifier with a fixed type string and returns 0 when init has not run or the
 * name is unknown. The string helpers return the placeholder "!!name!!" when init has not run. For
 * an unknown name, getStringOrEmpty returns "" and the others return the placeholder. destroy
 * clears the state, after which lookups behave as they did before init.
 */
package cn.cmgame.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
    private static Resources resources;
    private static String defaultPackage;

    public static String getQuantityString(String name, int quantity, Object[] formatArgs) {
        // Without init the name is wrapped as a visible marker. For example, "title" yields
        // "!!title!!".
        if (resources == null) return "!!" + name + "!!";

        int id = getPluralsId(name);
        String quantityStr = null;
        if (id == 0) {
            quantityStr = "!!" + name + "!!";
        } else {
            // Resources chooses the plural form for quantity and formats it with formatArgs.
            quantityStr = resources.getQuantityString(id, quantity, formatArgs);
        }
        return quantityStr;
    }

    public static int getMenuId(String name) {
        int id = 0;

        if (resources != null) {
            // getIdentifier returns 0 when no resource matches. 0 is never a valid resource id, so
            // callers can test for it.
            id = resources.getIdentifier(name, "menu", defaultPackage);
        }
        return id;
    }

    public static int getAnimId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "anim", defaultPackage);
        }

        return id;
    }

    public static int getColorId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "color", defaultPackage);
        }

        return id;
    }

    public static int getDrawableId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "drawable", defaultPackage);
        }

        return id;
    }

    public static int getDimenId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "dimen", defaultPackage);
        }
        return id;
    }

    public static int getLayoutId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "layout", defaultPackage);
        }

        return id;
    }

    /**
     * This getter is package-private and is used by getQuantityString above.
     */
    static int getPluralsId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "plurals", defaultPackage);
        }

        return id;
    }

    public static int getIdResId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "id", defaultPackage);
        }

        return id;
    }

    public static int getStringId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "string", defaultPackage);
        }

        return id;
    }

    public static String getStringOrEmpty(String name) {
        if (resources == null) return "!!" + name + "!!";

        int id = getStringId(name);

        // getStringOrPlaceholder returns a placeholder for an unknown name; this method returns ""
        // instead. Before init, though, it still returns the placeholder.
        return id == 0 ? "" : resources.getString(id);
    }

    public static int getArrayId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "array", defaultPackage);
        }

        return id;
    }

    public static int getStyleId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "style", defaultPackage);
        }

        return id;
    }

    public static int getXmlId(String name) {
        int id = 0;

        if (resources != null) {
            id = resources.getIdentifier(name, "xml", defaultPackage);
        }

        return id;
    }

    public static String getStringOrPlaceholder(String name) {
        if (resources == null) return "!!" + name + "!!";

        int id = getStringId(name);
        return id == 0 ? "!!" + name + "!!" : resources.getString(id);
    }


    /**
     * After this, every id getter returns 0 and the string helpers return placeholders until init
     * runs again.
     */
    static void destroy() {
        resources = null;
        defaultPackage = null;
    }

    public static Drawable getDrawable(String name) {
        Drawable drawable = null;

        // Returns null both before init and when no drawable has that name.
        if (resources != null) {
            int id = getDrawableId(name);
            if (id != 0) {
                drawable = resources.getDrawable(id);
            }
        }

        return drawable;
    }

    public static void init(Context context) {
        // init must run before any lookup. Lookups default to this Context's package name.
        resources = context.getResources();
        defaultPackage = context.getPackageName();
    }

    /**
     * These strings are the type names passed to getIdentifier by the getters above.
     */
    public static final class ResourceType {
        public static final String ANIM = "anim";
        public static final String ARRAY = "array";
        public static final String COLOR = "color";
        public static final String DIMEN = "dimen";
        public static final String DRAWABLE = "drawable";
        public static final String ID = "id";
        public static final String LAYOUT = "layout";
        public static final String MENU = "menu";
        public static final String PLURALS = "plurals";
        public static final String RAW = "raw";
        public static final String STRING = "string";
        public static final String STYLE = "style";
        public static final String XML = "xml";
    }
}
