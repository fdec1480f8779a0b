/*
 * Runs one play session. Each update reads touch input into dx/dy, spawns entities from a flat
 * level table and a random timer, moves 32 falling background particles, updates entities, checks
 * collisions, and ends the game once finished is set. reset() builds the HUD label, the entity
 * manager, the particles and four reusable bubbles. drawFrame() paints the background, particles,
 * entities, bubbles and HUD in that order. runPhase ticks the bubbles on every phase and routes
 * phase 2 to updateEnding, which keeps things moving without spawning or collisions.
 */
package app.game2;

import android.graphics.Color;

import engine.Engine;
import engine.Graphics;
import engine.LifeCounter;
import engine.MathUtil;
import engine.TextLabel;
import engine.TouchInput;

import java.util.ArrayList;

public final class GameScene extends TimedScene {
	public int touchMode = 0;
	public EntityManager stage;
	public int tick;
	public float lastX;
	public float lastY;
	public boolean wasTouching = false;
	public boolean finished;
	public int level = 1;
	public LifeCounter lives = new LifeCounter();
	public int elapsed;
	public int nextSpawn;
	public int index;
	public ArrayList particles = new ArrayList();
	/**
	 * Fixed pool of four message bubbles that showBubble reuses and runPhase counts down.
	 */
	public final Bubble bubbles[] = new Bubble[4];
	public TextLabel hudText;
	public float dx;
	public float dy;
	/**
	 * Counts update calls until the next random type-26 spawn, and only while the player entity
	 * has type 2.
	 */
	public int spawnTimer = MathUtil.randomRange(1000, 1500);

	/**
	 * ゲームシーン
	 */
	public GameScene(Engine system) {
		// super is called first, then reset() builds the HUD, entities, particles and bubbles.
		// Every later method relies on those objects existing.
		super(system);
		initScoreText(24, Color.WHITE, Color.BLACK, 2);
		initMessageText(24, Color.YELLOW, Color.BLACK, 2);
		setPeriod(1500);
		reset();
	}

	/**
	 * 次のフェイズに移行
	 *
	 * @param phase フェイズ番号
	 */
	@Override
	public void runPhase(int phase) {
		// Bubble timers drop once per phase call, whatever the phase.
		for (int i = 0; i < 4; i++) {
			bubbles[i].tick();
		}
		switch (phase) {
		case 2:
			updateEnding();
			break;

		default:
			super.runPhase(phase);
			break;
		}
	}

	public int readSpawnEntry(int offset) {
		// Level data is a flat int array of 6-value records: index selects the record and offset
		// the field, so index 3 with offset 2 reads element 20. Reading past the end throws a
		// RuntimeException.
		int i = (index * 6) + offset;
		if (i < LevelData.levels.length) {
			return LevelData.levels[i];
		} else {
			throw new RuntimeException();
		}
	}

	public void updateSpawns() {
		// Nothing spawns unless the player slot holds a type-2 entity.
		if (stage.entities.get(stage.PLAYER).type != 2) {
			return;
		}
		if (--spawnTimer <= 0) {
			stage.spawnDefault(26, MathUtil.randomRange(1024, 4096), -256, 0, 160);
			spawnTimer = MathUtil.randomRange(500, 1000);
		}
		// Field 0 is a delay counted from the previous spawn, because nextSpawn becomes elapsed
		// after each spawn; records with delay 0 therefore all fire in the same call. Example:
		// nextSpawn 10 and delay 5 fire once elapsed reaches 15.
		while (elapsed >= (nextSpawn + readSpawnEntry(0))) {
			int type = readSpawnEntry(1);
			// Types 7 and 22 take the first free slot with the extra arguments 209 and 8; every
			// other type uses spawnDefault.
			if (type == 7 || type == 22) {
				stage.spawnFirstFree(readSpawnEntry(1), readSpawnEntry(2),
						readSpawnEntry(3), readSpawnEntry(4), readSpawnEntry(5),
						209, 8);
			} else if (type == 32767) {
				// Type 32767 ends the table: returning before index++ leaves index on this record,
				// so every later call stops here too.
				return;
			} else {
				stage.spawnDefault(readSpawnEntry(1), readSpawnEntry(2),
						readSpawnEntry(3), readSpawnEntry(4), readSpawnEntry(5));
			}
			index++;
			nextSpawn = elapsed;
		}
		elapsed++;
	}

	public void updateParticles() {
		for (int i = 0; i < 32; i++) {
			Particle p = (Particle) particles.get(i);
			p.posY += p.speed;
			// A particle that falls past y 400 restarts at the top with a new random x, speed and
			// kind.
			if (p.posY > 400) {
				p.posX = MathUtil.random(320);
				p.posY = 0;
				p.speed = MathUtil.random(30) + 10;
				p.kind = (MathUtil.random(3) != 0) ? 1 : 0;
			}
		}
	}

	public final void initObjects() {
		stage = new EntityManager(this);
		particles.ensureCapacity(32);
		for (int i = 0; i < 32; i++) {
			particles.add(new Particle());
		}
		// Initial positions are scattered over the whole 320 by 400 field so the background is
		// full from the first frame; later respawns start at y 0.
		for (int j = 0; j < 32; j++) {
			((Particle) particles.get(j)).posX = MathUtil.random(320);
			((Particle) particles.get(j)).posY = MathUtil.random(400);
			((Particle) particles.get(j)).speed = MathUtil.random(20) + 5;
			((Particle) particles.get(j)).kind = (MathUtil.random(5) == 0) ? 1 : 0;
		}

		// Bubbles are created here because each Bubble builds its label from this scene's engine
		// and layer.
		for (int k = 0; k < 4; k++) {
			bubbles[k] = new Bubble(this);
		}
	}

	public final void drawFrame() {
		//画面
		Graphics g = getLayer();
		// Clearing to black comes first because every later layer paints over it, back to front.
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 320, 480);
		g.flush();
		drawParticles();

		//ビジター
		stage.renderAll();

		//バブル
		for (int i = 0; i < 4; i++) {
			bubbles[i].draw();
		}

		//HUD
		hudText.draw(200, 12, 0, 0);
		// Image 17 is drawn at y 480, the bottom edge of the 320 by 480 area cleared above.
		g.drawImage(17, 0, 480, 0, 1);
	}

	public void setLives(int value) {
		lives.set(value);
		updateLifeLabel();
	}

	public void showBubble(int posX, int posY, String info, int time) {
		Bubble bubble = null;
		int timer = 0;
		// Picks the bubble with the smallest timer: bubble 0 is always taken first, later ones
		// only if strictly lower, and a free one (timer 0) ends the search. Example: timers 30, 0,
		// 12, 5 pick bubble 1.
		for (int i = 0; i < 4; i++) {
			Bubble b = bubbles[i];
			if (i != 0 && b.timer >= timer) {
				continue;
			}
			timer = b.timer;
			bubble = b;
			if (timer == 0) {
				break;
			}
		}

		// Keeps the bubble position within 32..288 horizontally and 16..384 vertically.
		int x = MathUtil.clamp(posX, 32, 288);
		int y = MathUtil.clamp(posY, 16, 384);
		if (bubble != null) {
			bubble.show(x, y, info, time);
		}
	}

	public final void updateEnding() {
		tick++;
		// Input is zeroed so the player moves no further from input during the ending.
		dy = dx = 0;
		updateParticles();

		stage.updateAll();
		if (finished) {
			getEngine().endGame(getScore());
		}
	}

	public void updateInput() {
		TouchInput ti = getLayer().getTouchInput();
		// Mode 0 drags relatively, with dx/dy being the finger movement since the last sample;
		// mode 1 steers toward the touch point.
		switch (touchMode) {
		case 0:
			if (ti.isTouching()) {
				float x = ti.getX();
				float y = ti.getY();
				// No delta is taken on the first touching frame, since lastX/lastY still hold an
				// old point; dx/dy keep the zero set while not touching.
				if (wasTouching) {
					dx = clampOffset(x - lastX);
					dy = clampOffset(y - lastY);
				}
				lastX = x;
				lastY = y;
			} else {
				dy = dx = 0;
			}
			wasTouching = ti.isTouching();
			break;

		case 1:
			int posX = (int) ti.getX();
			// The target sits 22 pixels above the finger.
			int posY = (int) ti.getY() - 22;
			Entity ply = stage.entities.get(stage.PLAYER);
			if (ply.type == 2) {
				// Entity positions are kept at 16 times screen units, so they are divided by 16
				// before the difference; the player's start x of 0xa00 gives 160.
				dx = posX - (ply.posX / 16);
				dy = posY - (ply.posY / 16);
			}
			break;
		}
	}

	//表示時
	@Override
	public void onLoad() {
		//描画
		drawFrame();
		//スコア表示位置
		setScorePosition(12, 12);
		//メッセージ表示位置
		setMessagePosition(getWidth() / 2);
		//開始
		start(200);
	}

	@Override
	public void reset() {
		super.reset();
		Engine engine = getEngine();
		engine.setOrigin(-27, 25);
		hudText = engine.createLabel(getLayer());
		hudText.setStyle(Color.WHITE, 24, 0, 128, 32);
		hudText.setShadow(Color.BLACK, 2, 2);
		// The label shows the counter's current value until setLives(5) runs on the first update.
		updateLifeLabel();

		//オブジェクトの初期化
		initObjects();

		//初期メッセージ表示
		showMessage("GAME STARTS!", 60);
		setState(0);
	}

	@Override
	public float getDelay() {
		return 50;
	}

	@Override
	public void onTick() {
		advance();
	}

	@Override
	public void update() {
		updateInput();
		//開始間もないタイミング
		if (++tick == 1) {
			// First update only: clears entities, puts the player in its slot at 0xa00, 0x15e0
			// (160, 350 in screen units), resets the spawn cursor and sets five lives.
			stage.resetAll();
			stage.spawn(stage.PLAYER, 2, 0xa00, 0x15e0, 0, 0); //ply
			elapsed = 0;
			index = 0;
			nextSpawn = 0;
			finished = false;
			setLives(5);
		}
		elapsed++;
		updateSpawns();
		updateParticles();

		// スプライトの更新
		stage.updateAll();

		// 衝突判定
		stage.checkCollisions();

		//ゲームクリア
		if (finished) {
			getEngine().endGame(getScore());
		}
	}

	public static float clampOffset(float t) {
		// Caps a drag delta to -100..100, so a jump of 130 becomes 100.
		return t < -100 ? -100 : (t > 100 ? 100 : t);
	}

	public void spawnSpark(int posX, int posY, int velX, int velY) {
		// Type 4 in the first free slot; enemy shots use the same spawn path with type 9.
		stage.spawnFirstFree(4, posX, posY, velX, velY, 0, 64);
	}

	public void drawTexture(int posX, int posY, int texNo) {
		Graphics gr = getLayer();
		gr.drawImage(texNo, posX, posY, 0, 0);
	}

	public void playSound(int index) {
		getEngine().getSoundPlayer().play(index);
	}

	public void drawParticles() {
		for (int i = 0; i < 32; i++) {
			Particle p = (Particle) particles.get(i);
			// Particle kind 0 or 1 selects image 10 or 11.
			drawTexture(p.posX, p.posY, p.kind + 10);
		}
	}

	public void spawnEnemyShot(int posX, int posY, int velX, int velY) {
		stage.spawnFirstFree(9, posX, posY, velX, velY, 0x91, 0x40);
	}

	public int getLives() {
		return lives.get();
	}

	public void updateLifeLabel() {
		// For example, "Life:5" after setLives(5).
		hudText.setText("Life:" + getLives());
	}

}
