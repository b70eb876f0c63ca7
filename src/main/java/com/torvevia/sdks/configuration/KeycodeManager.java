package com.torvevia.sdks.configuration;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Utility class which retrieves keycodes registered through the plugin mechanism.
 */
public class KeycodeManager {

    /**
     * Name of the "Value" attribute of a keycode override element.
     */
    private static final String VALUE_ATTRIBUTE_NAME = "Value";

    /**
     * Name of the "Version" attribute of a keycode override element.
     */
    private static final String VERSION_ATTRIBUTE_NAME = "Version";

    /**
     * Name of the "Category" attribute of a keycode override element.
     */
    private static final String CATEGORY_ATTRIBUTE_NAME = "Category";

    /**
     * ID of the keycode extension point.
     */
    private static final String KEY_CODE_EXTENSION_POINT = "com.torvevia.sdks.manager.KeyCode";

    /**
     * Returns keycodes matching the category and version provided by all plugins that contribute overrides.
     *
     * @param category
     * Category desired. If null, all keycodes are returned for the corresponding version provided otherwise.
     *
     * @param version
     * Version desired. If null, all keycodes are returned for the corresponding category provided otherwise.
     *
     * @return Keycodes matching the category and version provided by all plugins that contribute overrides, if any.
     */
    public static String[] getKeycodes(String category, String version) {

        // Get the extension point for keycodes.
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(KEY_CODE_EXTENSION_POINT);
        // No registered extension point yields an empty array rather than null, so callers can
        // always iterate the result.
        if (extensionPoint == null) {
            return new String[0];
        }

        // Extract the keycodes from the extensions.
        IExtension[] extensions = extensionPoint.getExtensions();
        // Sized by extension count only as a starting guess; one extension may contribute several
        // elements, or none that match.
        ArrayList list = new ArrayList(extensions.length);
        for (int extensionIndex = 0; extensionIndex < extensions.length; extensionIndex++) {
            IConfigurationElement[] configurationElements = extensions[extensionIndex].getConfigurationElements();
            // Guards against a null element array so one contributing plugin without elements does
            // not abort the scan of the others.
            if (configurationElements != null) {
                for (int elementIndex = 0; elementIndex < configurationElements.length; elementIndex++) {

                    // Get the keycode value and check that it is not null.
                    String value = configurationElements[elementIndex].getAttribute(VALUE_ATTRIBUTE_NAME);
                    // Elements without a Value attribute are skipped regardless of their category
                    // or version.
                    if (value != null) {

                        // Check the category and version attribute values against the provided parameters.
                        if (category == null || category.equals(configurationElements[elementIndex].getAttribute(CATEGORY_ATTRIBUTE_NAME))) {
                            // When both category and version are given, an element must match
                            // both; a null parameter skips that check, and an element lacking the
                            // attribute never matches a non-null parameter.
                            if (version == null || version.equals(configurationElements[elementIndex].getAttribute(VERSION_ATTRIBUTE_NAME))) {
                                // Values are trimmed before being returned, so " ABC " and "ABC"
                                // come back identical; duplicates across plugins are kept, not
                                // merged.
                                list.add(value.trim());
                            }
                        }
                    }
                }
            }
        }

        // Return the keycodes.
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Returns all the keycodes contributed by the all the plugins defining keycodes overrides.
     *
     * @return All the keycodes contributed by the all the plugins defining keycodes overrides.
     */
    public static String[] getAllKeycodes() {
        // Null for both filters disables all matching, so every element carrying a Value is
        // returned.
        return getKeycodes(null, null);
    }
}
