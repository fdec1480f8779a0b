package app.game2;

/**
 * The level: rows of delay (in GameScene.elapsed, two a tick, after the previous row), type, x,
 * y, vx, vy, positions and speeds in 1/16 pixels. Type 32767 ends the table.
 */
public abstract class LevelData {
	public static final int[] levels = {
		10, 7, 6400, 3200, 0, 0,
		40, 5, 1280, -256, 0, 64,
		10, 5, 2560, -256, 0, 64,
		10, 5, 3840, -256, 0, 64,
		40, 14, 0, -256, 32, 64,
		10, 14, 5120, -256, -32, 64,
		40, 8, 1600, -384, 0, 224,
		20, 8, 3520, -384, 0, 224,
		40, 15, 2560, -256, 0, 96,
		20, 13, 1280, 7936, 0, -224,
		20, 13, 3840, 7936, 0, -224,
		60, 18, 2560, 6912, 0, 0,
		200, 19, 0, 0, 0, 0,
		200, 22, 6400, 3200, 0, 0,
		70, 20, 2560, -1024, 0, 0,
		0, 32767, 0, 0, 0, 0,
	};
}
