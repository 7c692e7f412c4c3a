/*
 * Game activity that takes all its behaviour from GodotActivity and adds nothing.
 */
package com.syvora.game;

import org.godotengine.godot.GodotActivity;

public class GodotApp extends GodotActivity {
}
