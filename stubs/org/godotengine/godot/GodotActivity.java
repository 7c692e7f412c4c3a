// Stand-in for the Godot engine's activity: the engine's native libraries can't run here.
package org.godotengine.godot;

public class GodotActivity extends android.app.Activity {
}
