/*
 * Loads, holds and releases the game's graphics, fonts, sounds and music, and plays sounds by
 * numeric id. Each graphics loader builds TextureSheet atlases and places images at fixed offsets,
 * or cuts rectangles from a composite image. It stores the regions in public fields that scenes
 * read, then hands the sheets to the AudioManager's texture manager. GameState.debug selects _d2
 * files and usually smaller sheets. Private sheet fields let the matching unload method hand back
 * exactly those sheets and null them. loadAudio fills an id-to-sound map used by playSound and
 * stopSound, and a flag reset by a one-second timer gates playback during the explosion.
 */
package com.game.physics;

import android.content.Context;
import android.graphics.Color;

import com.game.atlas.TextureLoader;
import com.game.atlas.TextureSheet;
import com.game.bitmap.Pixmap;
import com.game.engine.AudioManager;
import com.game.font.Font;
import com.game.font.FontLoader;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;
import com.game.music.Music;
import com.game.music.MusicLoader;
import com.game.region.Config;
import com.game.region.RegionFactory;
import com.game.region.TextureRegion;
import com.game.sound.SoundDevice;
import com.game.sound.SoundEffect;
import com.game.sound.SoundLoader;
import com.game.texture.SpriteBatch;
import com.game.texture.TextureFormat;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.util.Log2;
import com.ellevel.lazysnakes.scene.BaseScene;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

import java.io.IOException;
import java.util.HashMap;

/**
 * One instance holds the asset references, but the methods also read static GameState values: the
 * debug flag, world size, frame offset and scene settings. GameState.mainScene and those values
 * must therefore be set before loading or playing anything. Each load overwrites the region
 * fields. The unload methods never clear them; they null only the private sheet references.
 */
public class GameAssets {

	// references to texture regions
	public TextureRegion introRegion;
	/**
	 * Set by loadIntroImage when the intro image is tiled. That call nulls introRegion in the same
	 * step, and a plain load nulls this field instead, so callers can check which of the two is
	 * non-null to know which kind was loaded.
	 */
	public Config introTiledRegion;
	/**
	 * Frame count for the tiled intro. loadIntroGraphics resets it to 0 and sets 4 only for the
	 * instruction and sensor intros. loadIntroImage reads it to size the tile grid, so it has to
	 * be assigned before that call, as loadIntroGraphics does.
	 */
	public int introFrames;
	/**
	 * Assigned only alongside a tiled intro: false for the instructions animation, true for the
	 * sensor intro. Plain intro images leave it holding whatever the previous tiled intro set.
	 */
	public boolean introFlip;
	/**
	 * Level-select decorations, all filled by loadLevelSelectGraphics onto levelSheet.
	 */
	public TextureRegion locationsFgStamRegion;
	public TextureRegion locationsFgSnakeRegion;
	public TextureRegion locationsFgParaRegion;
	/**
	 * Set by loadLevelGraphics only for the "Outback" and "Mayan" locations, together with the
	 * four corner foreground regions below. Each location places the bonus banner at a different
	 * offset on mainSheet.
	 */
	public TextureRegion bonusBannerRegion;
	public TextureRegion levelClearedRegion;
	public TextureRegion levelFailedRegion;
	public TextureRegion levelFailedMoneyRegion;
	public TextureRegion levelNewRecordRegion;
	public TextureRegion forgroundTopLeftRegion;
	public TextureRegion forgroundTopRightRegion;
	public TextureRegion forgroundBottomLeftRegion;
	public TextureRegion forgroundBottomRightRegion;
	public TextureRegion levelReplayButtonRegion;
	public TextureRegion levelListButtonRegion;
	public TextureRegion levelNextButtonRegion;
	public TextureRegion levelLockedRegion;
	public TextureRegion levelOpenRegion;
	public TextureRegion levelStars1Region;
	public TextureRegion levelStars2Region;
	public TextureRegion levelStars3Region;
	public TextureRegion levelStars4Region;
	/**
	 * A Config like the other Config fields in this class; every one of them comes from
	 * createTiledFromAsset or extractTiledFromTexture, while TextureRegion fields come from
	 * single-image loads or rectangle cuts.
	 */
	public Config snakeStarTiled;
	public TextureRegion openingImageRegion;
	public TextureRegion levelHighscoreRegion;
	/**
	 * Both bevel glyph sheets load from the same non-_d2 file name in either build mode: the
	 * bevel_54 one on openingSheet, the bevel_36 one on menuSheet2.
	 */
	public Config fontHoboBevel54Tiled;
	public Config fontHoboBevel36Tiled;
	public TextureRegion obLocationButtonRegion;
	public TextureRegion mayanLocationButtonRegion;
	public TextureRegion nextLocationButtonRegion;
	/**
	 * Outback scenery pieces, each loaded from its own file into outbackSheet at a fixed offset.
	 * They are assigned only when the level location is "Outback".
	 */
	public TextureRegion obElement01Region;
	public TextureRegion obElement02Region;
	public TextureRegion obElement03Region;
	public TextureRegion obElement04Region;
	public TextureRegion obElement05Region;
	public TextureRegion obElement06Region;
	public TextureRegion obElement07Region;
	public TextureRegion obElement08Region;
	public TextureRegion obElement09Region;
	public TextureRegion obDripstoneRegion;
	public TextureRegion obIsland01Region;
	public TextureRegion obIsland02Region;
	public TextureRegion obWeeds01Region;
	public TextureRegion obWeeds02Region;
	public TextureRegion obWeeds03Region;
	public TextureRegion obWeeds04Region;
	public TextureRegion obWeeds05Region;
	public TextureRegion obWeeds06Region;
	public TextureRegion obWeeds07Region;
	/**
	 * Creature images placed on mlSheet next to the ML8000 frames; loadLevelGraphics loads them
	 * for every level regardless of location.
	 */
	public TextureRegion manRegion;
	public TextureRegion kangarooRegion1;
	public TextureRegion kangarooRegion2;
	public TextureRegion emuRegion;
	/**
	 * Mayan scenery pieces, assigned only for the "Mayan" location. Unlike the Outback pieces,
	 * they are cut by rectangle out of the single mayan_canvas image already drawn into
	 * outbackSheet, so their coordinates must match that image's layout.
	 */
	public TextureRegion mayanPiece01;
	public TextureRegion mayanPiece02;
	public TextureRegion mayanPiece03;
	public TextureRegion mayanPiece04;
	public TextureRegion mayanPiece05;
	public TextureRegion mayanPiece06;
	public TextureRegion mayanPiece07;
	public TextureRegion mayanPiece08;
	public TextureRegion mayanPiece09;
	public TextureRegion mayanPiece10;
	public TextureRegion mayanPiece11;
	public TextureRegion mayanPiece12;
	public TextureRegion mayanPiece13;
	public TextureRegion mayanPiece14;
	public TextureRegion mayanPiece15;
	public TextureRegion mayanPiece16;
	public TextureRegion mayanPiece17;
	public TextureRegion mayanPiece18;
	public TextureRegion mayanPiece19;
	public TextureRegion mayanPiece20;
	public TextureRegion mayanPiece21;
	public TextureRegion mayanPiece22;
	public TextureRegion mayanPiece23;
	public TextureRegion mayanPiece24;
	public TextureRegion mayanPiece25;
	public TextureRegion mayanPiece26;
	public TextureRegion mayanPiece27;
	public TextureRegion mayanPiece28;
	public TextureRegion mayanPiece29;
	public TextureRegion mayanPiece30;
	public TextureRegion mayanPiece31;
	public TextureRegion mayanPiece32;
	public TextureRegion mayanPiece33;
	public TextureRegion mayanPiece34;
	public TextureRegion mayanPiece35;
	public TextureRegion mayanPiece36;
	public TextureRegion mayanPiece37;
	public TextureRegion mayanPiece38;
	public TextureRegion mayanPiece39;
	/**
	 * Outback snake segments live on snakeSheet1 to snakeSheet3, and the R variants below are the
	 * Mayan ones on snakeSheetR1 to snakeSheetR3. Each level load fills only one trio; the trio
	 * for the other location keeps its earlier values.
	 */
	public Config snakeSegment02Tiled;
	public Config snakeSegment03Tiled;
	public Config snakeSegment04Tiled;
	public Config snakeSegment02RTiled;
	public Config snakeSegment03RTiled;
	public Config snakeSegment04RTiled;
	public Config stamouseTiled;
	public Config sportyMouseTiled;
	public Config paraMouseTiled;
	public Config rocketMouseTiled;
	/**
	 * A Config despite the Region suffix, as are bombRegion and checkboxRegion; all three come
	 * from createTiledFromAsset.
	 */
	public Config superMouseRegion;
	public Config bombRegion;
	public TextureRegion levelPauseRegion;
	public TextureRegion levelPlayRegion;
	public TextureRegion launchableTrayRegion;
	public TextureRegion transporterInRegion;
	/**
	 * Tiled, unlike transporterInRegion, which is a single image; both sit on mlSheet.
	 */
	public Config transporterOutTiled;
	public Config gravityDoorStonesTiled;
	public Config gravityStoneTiled;
	public TextureRegion gravityPillarRegion;
	public TextureRegion gravityRingRegion;
	public TextureRegion gravityBlockARegion;
	public TextureRegion gravityBlockBRegion;
	public TextureRegion gravityDiskRegion;
	public Config diamondShineTiled;
	public Config rubyShineTiled;
	public Config blueSparklesTiled;
	public Config redSparklesTiled;
	public Config goldSparklesTiled;
	/**
	 * Loaded as a tiled strip with counts 11 and 1 at (1, 1) of mlSheet in both modes. The stand
	 * image is a separate region placed beside it.
	 */
	public Config ml8000Tiled;
	public TextureRegion ml8000StandRegion;
	public TextureRegion transparentRegion;
	public Config bouncingBoardTiled;
	public Config stoneRowRightTiled;
	public Config stoneRowLeftTiled;
	public Config gravityDotTiled;
	/**
	 * Menu screen regions filled by loadMenuGraphics. Which of the two menu sheets each lands on
	 * depends on the build mode.
	 */
	public TextureRegion mainPlayRegion;
	public TextureRegion settingsRegion;
	/**
	 * locationsBgRegion, outbackBgRegion, introBgRegion and openingImageRegion are each cut from
	 * their sheet starting at y = GameState.frame, with GameState.worldWidthInt by worldHeightInt
	 * as the size. They are not taken as the whole loaded image.
	 */
	public TextureRegion locationsBgRegion;
	/**
	 * Holds the level background for both locations; loadLevelGraphics assigns it for "Mayan" as
	 * well as "Outback".
	 */
	public TextureRegion outbackBgRegion;
	public TextureRegion introBgRegion;
	public TextureRegion introMgBackRegion;
	public TextureRegion introMgFrontRegion;
	/**
	 * Playground strip. loadIntroGraphics first loads it whole, then replaces it with a region of
	 * the same width and a height reduced by a margin derived from GameState.offsetY.
	 */
	public TextureRegion introPgRegion;
	public TextureRegion dotRegion;
	/**
	 * Loaded only while settings.rated is false; otherwise both fields keep any earlier value.
	 */
	public Config rateUsBannerTiled;
	public TextureRegion askMeLaterRegion;
	/**
	 * Created in loadAudio with looping on; it stays null if that load throws IOException.
	 */
	public Music themeMusic;
	/**
	 * Both fonts are rebuilt by loadFonts: plain in debug mode, created with createStrokeFromAsset
	 * otherwise.
	 */
	public Font smallFont;
	public Font largeFont;
	public Config checkboxRegion;
	/**
	 * loadAudio also stores each sound field in soundsById under a numeric id. Playback and
	 * stopping go through that map, and these fields just keep references. The ids used are 0, 1,
	 * 10 to 12, 20, 21, 30 and 40 to 61.
	 */
	private SoundEffect rattlesnakeSound;
	private SoundEffect transporterSound;
	private SoundEffect mouseSqueakSound;
	private SoundEffect mouseSqueak2Sound;
	private SoundEffect mouseSqueak3Sound;
	private SoundEffect brickHitSound;
	private SoundEffect brickHit2Sound;
	private SoundEffect brickLowHitSound;
	private SoundEffect bombHitSound;
	private SoundEffect boingSound;
	private SoundEffect menuButtonSound;
	private SoundEffect ml8000Sound;
	private SoundEffect coinSound;
	private SoundEffect buttonSound;
	private SoundEffect explosionSound;
	private SoundEffect blowSound;
	private SoundEffect swallowSound;
	private SoundEffect stoneDoorSound;
	private SoundEffect jetSound;
	private SoundEffect paraSound;
	private SoundEffect clockSound;
	private SoundEffect time2moneySound;
	private SoundEffect buzzSound;
	private SoundEffect levelFailedSound;
	private SoundEffect levelClearedSound;
	private SoundEffect gravitySound;
	private SoundEffect loadMouseSound;
	private SoundEffect compoundSound;
	private SoundEffect superMouseSound;
	private SoundEffect stampSound;
	/**
	 * Menu extras filled by loadMenuGraphics. closeButtonRegion, miniLogoRegion and questionRegion
	 * are on menuSheet2 in both modes.
	 */
	public TextureRegion closeButtonRegion;
	public TextureRegion shopGradientRegion;
	public TextureRegion shopButtonRegion;
	public TextureRegion shopButtonRectRegion;
	public TextureRegion googleCheckoutRegion;
	public TextureRegion miniLogoRegion;
	public TextureRegion questionRegion;
	public TextureRegion boomcodesRegion;
	public TextureRegion pocketChangeRegion;
	public TextureRegion superMouseShopRegion;
	public TextureRegion selectPlayModeTextRegion;
	public TextureRegion timedModeButtonRegion;
	public TextureRegion relaxedModeButtonRegion;
	public TextureRegion takeItEasyTextRegion;
	public TextureRegion timeIsMoneyTextRegion;
	public TextureRegion facebookButtonRegion;
	public TextureRegion swarmIconRegion;
	public TextureRegion snakeyCleanRegion;
	public TextureRegion snakeyRegion;
	public TextureRegion quitRegion;
	/**
	 * Quit dialog buttons, loaded by loadAudio as tiles with counts 1 and 2 alongside quitRegion
	 * on quitSheet.
	 */
	public Config quitYesTiled;
	public Config quitNoTiled;

	// texture sheets
	private TextureSheet propsSheet = null;
	/**
	 * Private atlas handles. For the level, intro and splash groups, the load method assigns them
	 * and passes them to the texture manager. The matching unload method then passes the same
	 * objects to unloadTextures and sets them to null, so a null field means that group holds
	 * nothing loaded.
	 */
	private TextureSheet mainSheet = null;
	private TextureSheet canvasSheet = null;
	private TextureSheet mlSheet = null;
	private TextureSheet outbackSheet = null;
	private TextureSheet backgroundSheet = null;
	private TextureSheet introSheet = null;
	private TextureSheet introMgSheet = null;
	private TextureSheet introPgSheet = null;
	/**
	 * Only one snake trio is in use per level: the Outback branch fills snakeSheet1 to 3 and nulls
	 * the R trio, and the Mayan branch does the reverse. loadLevelGraphics and unloadLevelGraphics
	 * test the first sheet of a trio to decide whether to act on all three.
	 */
	private TextureSheet snakeSheet1 = null;
	private TextureSheet snakeSheet2 = null;
	private TextureSheet snakeSheet3 = null;
	private TextureSheet snakeSheetR1 = null;
	private TextureSheet snakeSheetR2 = null;
	private TextureSheet snakeSheetR3 = null;
	private TextureSheet overlaySheet = null;
	private TextureSheet overlaySheet2 = null;
	/**
	 * Holds the sheet built by loadIntroImage. Only releaseSplash unloads and clears it;
	 * unloadIntroGraphics leaves it alone.
	 */
	private TextureSheet splashSheet = null;
	private TextureSheet menuSheet = null;
	private TextureSheet quitSheet = null;
	private TextureSheet openingSheet = null;
	private TextureSheet menuSheet2 = null;
	private TextureSheet levelSheet = null;
	private TextureSheet levelSheet2 = null;
	/**
	 * Created only when the rate dialog is still needed. unloadLevelGraphics checks this field for
	 * null rather than re-reading the rated setting.
	 */
	private TextureSheet rateSheet = null;
	
	// cross-reference for sound effects
	private HashMap<Integer, SoundEffect> soundsById = new HashMap<>();
	
	// flag keeps track of whether the long explosion sound is playing
	private boolean explosionPlaying = false;

	// play sound associated with event
	public void playSound(int id) {
		// while the explosion plays, only the explosion and the level result sounds are played
		if (GameState.mainScene.soundEnabled && (!explosionPlaying || id == 46 || id == 55 || id == 56)) {
			// Nothing plays when soundEnabled is false. While explosionPlaying is true, only ids
			// 46, 55 and 56 pass, which loadAudio maps to the explosion, level failed and level
			// cleared sounds. Example: id 20, the brick hit, is dropped during an explosion, while
			// id 56 still plays.
			try {
				// An id missing from soundsById makes get return null and the call throws. The
				// catch below swallows that, so an unknown id, or an id whose sound failed to
				// load, plays nothing.
				soundsById.get(id).play();
				// Only the explosion opens the mute window. The flag is set after play, so a play
				// that throws jumps to the catch and leaves the flag unchanged.
				if (id == 46) {
					explosionPlaying = true;
					// if the long explosion was played, set a timer to reset the flag after 1 second
					GameState.currentScene.registerTimer(new Timer2(1.0F, false, new TimerCallback() {
						// When the timer fires, the callback unregisters its own timer from
						// whichever scene is current at that moment, then clears the flag so other
						// sounds can play again. The timer itself is registered on the scene that
						// was current when the explosion started.
						@Override
						public void onTimePassed(Timer2 timer) {
							GameState.currentScene.unregisterTimer(timer);
							explosionPlaying = false;
						}
					}));
				}
			} catch (Exception e) {} // silently ignore sound errors
		}
	}

	// plays the level's theme when music and level music are on
	public void playMusic(AudioManager audio) {
		// Both the global music setting and the level music setting must be on. themeMusic is set
		// by loadAudio, so this must run after it.
		if (GameState.mainScene.musicEnabled && GameState.mainScene.levelMusicEnabled) {
			themeMusic.play();
		}
	}

	// stop sound associated with event
	public void stopSound(int id) {
		// Stopping is skipped entirely while sound is disabled, so a sound started before sound
		// was turned off is not stopped through this method.
		if (GameState.mainScene.soundEnabled) {
			try {
				// Same lookup as playSound: an unknown id gives null, and the resulting exception
				// is swallowed.
				soundsById.get(id).stop();
			} catch (Exception e) {} // silently ignore sound errors
		}
	}

	// unload the intro image
	public void releaseSplash(AudioManager audio) {
		// The null check keeps unloadTextures from receiving null when no splash is loaded; the
		// field is cleared either way, so repeated calls do nothing further.
		if (splashSheet != null) {
			audio.getTextureManager().unloadTextures(splashSheet);
		}
		splashSheet = null;
	}

	// load all fonts used in the game
	public void loadFonts(AudioManager audio, Context context) {
		// Font files resolve under font/, separate from the gfx/ path used for textures. Both
		// modes build the same two sheets and the same two fonts; only the creation call differs.
		FontLoader.setAssetBasePath("font/");
		if (GameState.debug) {
			// Each font sheet is first filled from an empty Pixmap of the same size (512 by 256
			// here, 512 by 128 for the large font), and the font is then created on it.
			TextureSheet fontSheet1 = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromSource(fontSheet1, new Pixmap(512, 256), 0, 0);
			// The same hobo_std.otf asset backs both fonts, with 36.0F passed for smallFont and
			// 48.0F for largeFont.
			smallFont = FontLoader.createFromAsset(fontSheet1, context, "hobo_std.otf", 36.0F, true, -1);
			TextureSheet fontSheet2 = new TextureSheet(512, 128, TextureFormat.DEFAULT);
			TextureLoader.createFromSource(fontSheet2, new Pixmap(512, 128), 0, 0);
			largeFont = FontLoader.createFromAsset(fontSheet2, context, "hobo_std.otf", 48.0F, true, -1);
			// The sheets are registered with the texture manager first, then the fonts with the
			// font manager, in the same order in both branches.
			audio.getTextureManager().loadTextures(fontSheet1, fontSheet2);
			audio.getFontManager().loadFonts(smallFont, largeFont);
		} else {
			TextureSheet fontSheet1 = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromSource(fontSheet1, new Pixmap(512, 256), 0, 0);
			// The non-debug fonts use createStrokeFromAsset, with two extra arguments, 1.0F and
			// Color.BLACK, after the ones shared with the debug call.
			smallFont = FontLoader.createStrokeFromAsset(fontSheet1, context, "hobo_std.otf", 36.0F, true, -1, 1.0F, Color.BLACK);
			TextureSheet fontSheet2 = new TextureSheet(512, 128, TextureFormat.DEFAULT);
			TextureLoader.createFromSource(fontSheet2, new Pixmap(512, 128), 0, 0);
			largeFont = FontLoader.createStrokeFromAsset(fontSheet2, context, "hobo_std.otf", 48.0F, true, -1, 1.0F, Color.BLACK);
			audio.getTextureManager().loadTextures(fontSheet1, fontSheet2);
			audio.getFontManager().loadFonts(smallFont, largeFont);
		}
	}

	// load the static intro image
	public void loadIntroImage(AudioManager audio, Context context, String name, boolean tiled) {
		// Images resolve under gfx/. Each call replaces splashSheet, so only the newest sheet can
		// later be released through releaseSplash.
		TextureLoader.setAssetBasePath("gfx/");
		if (GameState.debug) {
			if (tiled) {
				splashSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				// The tile counts passed are 2 and (int)((introFrames + 1) / 2), which takes half
				// of introFrames rounded up. For 4 frames, 5 / 2 = 2.5 truncates to 2; for 5
				// frames it would give 3.
				introTiledRegion = TextureLoader.createTiledFromAsset(splashSheet, context, name, 0, 0, 2, (int)(((float)introFrames + 1) / 2));
				// Clearing the other field lets callers tell which kind of intro was loaded.
				introRegion = null;
			} else {
				// In debug mode a plain intro gets a sheet half as tall as a tiled one: 512 by 256
				// against 512 by 512.
				splashSheet = new TextureSheet(512, 256, TextureFormat.DEFAULT);
				introRegion = TextureLoader.createFromAsset(splashSheet, context, name, 0, 0);
				introTiledRegion = null;
			}
		} else {
			if (tiled) {
				// Normal mode doubles both sheet dimensions: 1024 by 1024 for tiled, 1024 by 512
				// for plain.
				splashSheet = new TextureSheet(1024,  1024, TextureFormat.DEFAULT);
				introTiledRegion = TextureLoader.createTiledFromAsset(splashSheet, context, name, 0, 0, 2, (int)(((float)introFrames + 1) / 2));
				introRegion = null;
			} else {
				splashSheet = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
				introRegion = TextureLoader.createFromAsset(splashSheet, context, name, 0, 0);
				introTiledRegion = null;
			}
		}
		// The sheet is handed to the texture manager only after the image has been placed on it.
		audio.getTextureManager().loadTextures(splashSheet);
	}

	// load graphics used in the intro screen
	public void loadIntroGraphics(AudioManager audio, Context context, SceneConfig hud) {
		// Picks a background, two midground layers and a playground image from the scene config
		// kinds and loads them into three sheets. It then picks at most one intro image and loads
		// it through loadIntroImage.
		TextureLoader.setAssetBasePath("gfx/");

		if (GameState.debug) {
			// load the background
			String bgImage = null;
			// Unknown background kinds fall back to the Outback image, as do the defaults of the
			// three switches below.
			switch (hud.background.kind) {
			case 0:
				bgImage = "ob_bg_01_800x600_d2.jpg";
				break;
			case 1:
				bgImage = "mayan_bg_01_800x600_d2.jpg";
				break;
			default:
				bgImage = "ob_bg_01_800x600_d2.jpg";
				break;
			}
			
			// load image of midground
			String midgroundBackImage = null;
			// midgroundBackLength becomes the vertical offset of the front layer. Outback backs
			// use 108 and Mayan backs 69, and the normal branch doubles these to 216 and 138.
			int midgroundBackLength = 0;
			switch (hud.farLayer.kind) {
			case 100:
				midgroundBackImage = "ob_mg_back_01_d2.png";
				midgroundBackLength = 108;
				break;
			case 101:
				midgroundBackImage = "ob_mg_back_02_d2.png";
				midgroundBackLength = 108;
				break;
			case 102:
				midgroundBackImage = "mayan_mg_back_01_d2.png";
				midgroundBackLength = 69;
				break;
			case 103:
				midgroundBackImage = "mayan_mg_back_02_d2.png";
				midgroundBackLength = 69;
				break;
			default:
				midgroundBackImage = "ob_mg_back_01_d2.png";
				midgroundBackLength = 108;
				break;
			}
			String midgroundFrontImage = null;
			switch (hud.midLayer.kind) {
			case 200:
				midgroundFrontImage = "ob_mg_front_01_d2.png";
				break;
			case 201:
				midgroundFrontImage = "mayan_mg_front_01_d2.png";
				break;
			case 202:
				midgroundFrontImage = "mayan_mg_front_02_d2.png";
				break;
			default:
				midgroundFrontImage = "ob_mg_front_01_d2.png";
				break;
			}

			// load image of playground
			String playgroundImage = null;
			switch (hud.event.kind) {
			case 400:
				playgroundImage = "ob_pg_01_1600x332_d2.png";
				break;
			case 401:
				playgroundImage = "mayan_pg_01_1600x376_d2.png";
				break;
			default:
				playgroundImage = "ob_pg_01_1600x332_d2.png";
				break;
			}
			// Three sheets are built: one for the background, one with both midground layers
			// stacked, and one for the playground strip.
			introSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(introSheet, context, bgImage, 0, 0);
			// The background image is drawn at the origin, and introBgRegion is then cut from it
			// rather than taken as the whole image.
			introBgRegion = RegionFactory.extractFromTexture(introSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			introMgSheet = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(introMgSheet, context, "transparent_512x256.png", 0, 0);
			// The back layer goes at (1, 1), over the transparent base image drawn at the origin
			// of the same sheet.
			introMgBackRegion = TextureLoader.createFromAsset(introMgSheet, context, midgroundBackImage, 1, 1);
			// The front layer's y is 1 + midgroundBackLength + 1: 110 after an Outback back (108),
			// 71 after a Mayan back (69). The front image therefore starts below a band of
			// midgroundBackLength rows plus one pixel on each side.
			introMgFrontRegion = TextureLoader.createFromAsset(introMgSheet, context, midgroundFrontImage, 1, 1 + midgroundBackLength + 1);
			introPgSheet = new TextureSheet(1024, 256, TextureFormat.DEFAULT);
			introPgRegion = TextureLoader.createFromAsset(introPgSheet, context, playgroundImage, 0, 0);
			// Replaces introPgRegion with a region of the same sheet that has the full width and a
			// reduced height. The trim is Math.round(offsetY / scaleFactor * 2): with offsetY 10
			// and scaleFactor 2 it removes 10 rows, and with offsetY 7 and scaleFactor 2 it
			// removes 7.
			introPgRegion = RegionFactory.extractFromTexture(introPgSheet, 0, 0, introPgRegion.getWidth(), introPgRegion.getHeight() - Math.round(GameState.offsetY / GameState.scaleFactor * 2.0F), false);

			// load sheets for later use
			audio.getTextureManager().loadTextures(introSheet, introMgSheet, introPgSheet);
			
			// load specific intro images
			introFrames = 0;
			// introImage stays null when no case applies, and then no intro image is loaded. tiled
			// starts false and is set only by the instructions and sensor cases.
			String introImage = null;
			boolean tiled = false;
			// The first match wins: instructions, then launcher, para mouse, jet mouse, sporty
			// mouse, bomb and sensor levels, then a completed location, then an unlocked next
			// location. Only the instructions and sensor intros are tiled, each with 4 frames.
			if (BaseScene.isInstructionsLevel(hud)) {
				introImage = "game_instructions_animation_d2.jpg";
				tiled = true;
				introFrames = 4;
				introFlip = false;
			} else if (BaseScene.isLauncherLevel(hud)) {
				introImage = "ml8000_intro_d2.jpg";
			} else if (BaseScene.isParaMouseLevel(hud)) {
				introImage = "para_intro_d2.jpg";
			} else if (BaseScene.isJetMouseLevel(hud)) {
				introImage = "jet_intro_d2.jpg";
			} else if (BaseScene.isSportyMouseLevel(hud)) {
				introImage = "sporty_intro_d2.jpg";
			} else if (BaseScene.isBombLevel(hud)) {
				introImage = "bomb_intro_d2.jpg";
			} else if (BaseScene.isSensorLevel(hud)) {
				introImage = "sensor_intro_d2.jpg";
				tiled = true;
				introFrames = 4;
				introFlip = true;
			} else if (GameState.mainScene.isLocationCompleted(hud)) {
				// pack.index 0 picks the finish-outback image; any other index picks the
				// more-levels image.
				if (hud.pack.index == 0) {
					introImage = "finish_outback_levels_d2.jpg";					
				} else {
					introImage = "mayan_ruins_more_levels_d2.jpg";					
				}
			} else if (GameState.mainScene.isNextLocationUnlocked(hud)) {
				introImage = "mayan_ruins_unlockesd_d2.jpg";
			}
			// loadIntroImage reads introFrames, which is set just above in this same branch.
			if (introImage != null) {
				loadIntroImage(audio, context, introImage, tiled);
			}
		} else {
			// load the background
			String bgImage = null;
			switch (hud.background.kind) {
			case 0:
				bgImage = "ob_bg_01_800x600.jpg";
				break;
			case 1:
				bgImage = "mayan_bg_01_800x600.jpg";
				break;
			default:
				bgImage = "ob_bg_01_800x600.jpg";
				break;
			}
			
			// load image of midground
			String midgroundBackImage = null;
			int midgroundBackLength = 0;
			// Same selection as the debug branch, using the non-_d2 files. The midground offsets
			// are doubled to 216 and 138 to fit the doubled sheet size.
			switch (hud.farLayer.kind) {
			case 100:
				midgroundBackImage = "ob_mg_back_01.png";
				midgroundBackLength = 216;
				break;
			case 101:
				midgroundBackImage = "ob_mg_back_02.png";
				midgroundBackLength = 216;
				break;
			case 102:
				midgroundBackImage = "mayan_mg_back_01.png";
				midgroundBackLength = 138;
				break;
			case 103:
				midgroundBackImage = "mayan_mg_back_02.png";
				midgroundBackLength = 138;
				break;
			default:
				midgroundBackImage = "ob_mg_back_01.png";
				midgroundBackLength = 216;
				break;
			}
			String midgroundFrontImage = null;
			switch (hud.midLayer.kind) {
			case 200:
				midgroundFrontImage = "ob_mg_front_01.png";
				break;
			case 201:
				midgroundFrontImage = "mayan_mg_front_01.png";
				break;
			case 202:
				midgroundFrontImage = "mayan_mg_front_02.png";
				break;
			default:
				midgroundFrontImage = "ob_mg_front_01.png";
				break;
			}

			// load image of playground
			String playgroundImage = null;
			switch (hud.event.kind) {
			case 400:
				playgroundImage = "ob_pg_01_1600x332.png";
				break;
			case 401:
				playgroundImage = "mayan_pg_01_1600x376.png";
				break;
			default:
				playgroundImage = "ob_pg_01_1600x332.png";
				break;
			}
			// Sheets here are twice the debug sizes in each dimension: 1024 by 1024, 1024 by 512
			// and 2048 by 512.
			introSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(introSheet, context, bgImage, 0, 0);
			introBgRegion = RegionFactory.extractFromTexture(introSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			introMgSheet = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(introMgSheet, context, "transparent_1024x512.png", 0, 0);
			introMgBackRegion = TextureLoader.createFromAsset(introMgSheet, context, midgroundBackImage, 1, 1);
			// The front layer's y is 1 + 216 + 1 = 218 after Outback backs and 1 + 138 + 1 = 140
			// after Mayan backs.
			introMgFrontRegion = TextureLoader.createFromAsset(introMgSheet, context, midgroundFrontImage, 1, 1 + midgroundBackLength + 1);
			introPgSheet = new TextureSheet(2048, 512, TextureFormat.DEFAULT);
			introPgRegion = TextureLoader.createFromAsset(introPgSheet, context, playgroundImage, 0, 0);
			// Unlike the debug branch, this trim does not divide by scaleFactor. An offsetY of 10
			// removes round(20.0) = 20 rows here, against 10 rows in debug with scaleFactor 2.
			introPgRegion = RegionFactory.extractFromTexture(introPgSheet, 0, 0, introPgRegion.getWidth(), introPgRegion.getHeight() - Math.round(GameState.offsetY * 2.0F), false);

			// load sheets for later use
			audio.getTextureManager().loadTextures(introSheet, introMgSheet, introPgSheet);
			
			// load specific intro images
			introFrames = 0;
			String introImage = null;
			boolean tiled = false;
			// Same precedence, tiling and frame counts as the debug branch; only the file names
			// drop the _d2 suffix.
			if (BaseScene.isInstructionsLevel(hud)) {
				introImage = "game_instructions_animation.jpg";
				tiled = true;
				introFrames = 4;
				introFlip = false;
			} else if (BaseScene.isLauncherLevel(hud)) {
				introImage = "ml8000_intro.jpg";
			} else if (BaseScene.isParaMouseLevel(hud)) {
				introImage = "para_intro.jpg";
			} else if (BaseScene.isJetMouseLevel(hud)) {
				introImage = "jet_intro.jpg";
			} else if (BaseScene.isSportyMouseLevel(hud)) {
				introImage = "sporty_intro.jpg";
			} else if (BaseScene.isBombLevel(hud)) {
				introImage = "bomb_intro.jpg";
			} else if (BaseScene.isSensorLevel(hud)) {
				introImage = "sensor_intro.jpg";
				tiled = true;
				introFrames = 4;
				introFlip = true;
			} else if (GameState.mainScene.isLocationCompleted(hud)) {
				if (hud.pack.index == 0) {
					introImage = "finish_outback_levels.jpg";					
				} else {
					introImage = "mayan_ruins_more_levels.jpg";					
				}
			} else if (GameState.mainScene.isNextLocationUnlocked(hud)) {
				introImage = "mayan_ruins_unlockesd.jpg";
			}
			if (introImage != null) {
				loadIntroImage(audio, context, introImage, tiled);
			}
		}
	}
	
	// load graphics used in the level screen
	public void loadLevelGraphics(AudioManager audio, Context context, LevelConfig level) {
		// Builds the level's atlases. Every level gets the base sprites, game props, the ML8000
		// sheet and a background sheet. "Outback" or "Mayan" adds location-specific scenery and a
		// snake trio, and the rate dialog sheet is added when it is still needed.
		TextureLoader.setAssetBasePath("gfx/");

		if (GameState.debug) {
			// base sprites
			mainSheet = new TextureSheet(256, 256, TextureFormat.DEFAULT);
			// The transparent base image is placed first at the origin. The bouncing board and the
			// foreground pieces are then placed over it at fixed offsets.
			TextureLoader.createFromAsset(mainSheet, context, "transparent_256x256.png", 0, 0);
			bouncingBoardTiled = TextureLoader.createTiledFromAsset(mainSheet, context, "bouncing_board_d2.png", 1, 1, 2, 2);

			// foreground sprites
			if (level.location.compareTo("Outback") == 0) {
				// Location names are compared exactly with compareTo. A location other than
				// "Outback" or "Mayan" loads no foreground or bonus banner and leaves those fields
				// as they were.
				forgroundBottomLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_bl_d2.png", 1, 45);
				forgroundBottomRightRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_br_d2.png", 74, 45);
				forgroundTopLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_tl_d2.png", 132, 45);
				forgroundTopRightRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_tr_d2.png", 132, 105);
				bonusBannerRegion = TextureLoader.createFromAsset(mainSheet, context, "bonus_banner_d2.png", 1, 163);
			} else if (level.location.compareTo("Mayan") == 0) {
				forgroundBottomLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_bl_d2.png", 1, 45);
				forgroundBottomRightRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_br_d2.png", 67, 45);
				forgroundTopLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_tl_d2.png", 115, 45);
				forgroundTopRightRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_tr_d2.png", 1, 133);
				bonusBannerRegion = TextureLoader.createFromAsset(mainSheet, context, "bonus_banner_d2.png", 63, 133);
			}

			// game sprites
			canvasSheet = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(canvasSheet, context, "transparent_512x256.png", 0, 0);
			// The combined canvas image is drawn at the origin, and the regions below are cut out
			// of it by rectangle. These coordinates therefore depend on that image's layout, not
			// on separate files.
			TextureLoader.createFromAsset(canvasSheet, context, "canvas_door_stones_gravity_d2.png", 0, 0);
			gravityDoorStonesTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 1, 1, 414, 128, 6, 1, false);
			stoneRowLeftTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 1, 130, 200, 50, 4, 1, false);
			stoneRowRightTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 202, 130, 200, 50, 4, 1, false);
			gravityPillarRegion = RegionFactory.extractFromTexture(canvasSheet, 416, 1, 24, 128, false);
			gravityBlockBRegion = RegionFactory.extractFromTexture(canvasSheet, 441, 1, 64, 64, false);
			gravityBlockARegion = RegionFactory.extractFromTexture(canvasSheet, 441, 66, 64, 64, false);
			gravityDiskRegion = RegionFactory.extractFromTexture(canvasSheet, 403, 131, 50, 50, false);
			gravityRingRegion = RegionFactory.extractFromTexture(canvasSheet, 454, 131, 32, 32, false);
			gravityDotTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 487, 131, 25, 25, 1, 1, false);
			gravityStoneTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 1, 181, 45, 42, 1, 3, false);
			// The sparkle strips are separate files, placed on the same canvas sheet beside the
			// cut regions.
			blueSparklesTiled = TextureLoader.createTiledFromAsset(canvasSheet, context, "sparkles_blue_d2.png", 98, 181, 2, 1);
			redSparklesTiled = TextureLoader.createTiledFromAsset(canvasSheet, context, "sparkles_red_d2.png", 109, 181, 2, 1);
			goldSparklesTiled = TextureLoader.createTiledFromAsset(canvasSheet, context, "sparkles_gold_d2.png", 210, 181, 2, 1);

			// ML8000 sprite
			mlSheet = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(mlSheet, context, "transparent_512x256.png", 0, 0);
			// The ML8000, transporter and creature images are loaded for every level, whatever the
			// location.
			ml8000Tiled = TextureLoader.createTiledFromAsset(mlSheet, context, "ml_8000_d2.png", 1, 1, 11, 1);
			ml8000StandRegion = TextureLoader.createFromAsset(mlSheet, context, "ml_8000_stand_d2.png", 464, 1);
			transporterInRegion = TextureLoader.createFromAsset(mlSheet, context, "transporter_in_d2.png", 1, 147);
			transporterOutTiled = TextureLoader.createTiledFromAsset(mlSheet, context, "transporter_out_d2.png", 97, 147, 4, 1);
			transparentRegion = TextureLoader.createFromAsset(mlSheet, context, "transparent_100x100_d2.png", 298, 147);
			kangarooRegion1 = TextureLoader.createFromAsset(mlSheet, context, "kangaroo_1_d2.png", 400, 147);
			emuRegion = TextureLoader.createFromAsset(mlSheet, context, "emu_1_d2.png", 464, 86);
			manRegion = TextureLoader.createFromAsset(mlSheet, context, "man_01_d2.png", 490, 86);
			kangarooRegion2 = TextureLoader.createFromAsset(mlSheet, context, "kangaroo_2_d2.png", 464, 107);
			
			// background
			backgroundSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			// Both locations draw their background at the origin and cut outbackBgRegion the same
			// way; only the source file differs.
			TextureLoader.createFromAsset(backgroundSheet, context, "transparent_512x512.png", 0, 0);
			if (level.location.compareTo("Outback") == 0) {
				TextureLoader.createFromAsset(backgroundSheet, context, "ob_bg_01_800x600_d2.jpg", 0, 0);
				outbackBgRegion = RegionFactory.extractFromTexture(backgroundSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			} else if (level.location.compareTo("Mayan") == 0) {
				TextureLoader.createFromAsset(backgroundSheet, context, "mayan_bg_01_800x600_d2.jpg", 0, 0);
				outbackBgRegion = RegionFactory.extractFromTexture(backgroundSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			}
			// The shine strips are placed at y = 301 on the same sheet as the background.
			diamondShineTiled = TextureLoader.createTiledFromAsset(backgroundSheet, context, "dimond_shine_d2.png", 1, 301, 5, 1);
			rubyShineTiled = TextureLoader.createTiledFromAsset(backgroundSheet, context, "ruby_shine_d2.png", 252, 301, 5, 1);

			// background and playground sprites
			if (level.location.compareTo("Outback") == 0) {
				// Outback scenery: each piece is its own file, placed at a fixed offset on
				// outbackSheet over the transparent base.
				outbackSheet = new TextureSheet(512, 256, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(outbackSheet, context, "transparent_512x256.png", 0, 0);
				obElement04Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_04_d2.png", 1, 1);
				obElement02Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_02_d2.png", 205, 1);
				obElement05Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_05_d2.png", 294, 1);
				obElement01Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_01_d2.png", 1, 184);
				obElement03Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_03_d2.png", 205, 149);
				obElement06Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_06_d2.png", 294, 144);
				obElement07Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_07_d2.png", 444, 144);
				obElement08Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_08_d2.png", 486, 144);
				obElement09Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_09_d2.png", 325, 164);
				obIsland01Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_island_01_d2.png", 211, 179);
				obIsland02Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_island_02_d2.png", 211, 228);
				obDripstoneRegion = TextureLoader.createFromAsset(outbackSheet, context, "ob_dripstone_01_d2.png", 459, 164);
				obWeeds05Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_05_d2.png", 401, 170);
				obWeeds06Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_06_d2.png", 401, 190);
				obWeeds07Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_07_d2.png", 401, 221);
				obWeeds03Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_03_d2.png", 424, 170);
				obWeeds01Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_01_d2.png", 427, 216);
				obWeeds02Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_02_d2.png", 403, 232);
				obWeeds04Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_04_d2.png", 442, 226);
				// snakeSheet1 gets no transparent base and its strip goes at the origin.
				// snakeSheet2 and snakeSheet3 get the base image and place their strips at (1, 1).
				snakeSheet1 = new TextureSheet(512, 256, TextureFormat.DEFAULT);
				snakeSegment02Tiled = TextureLoader.createTiledFromAsset(snakeSheet1, context, "snake_02_d2.png", 0, 0, 4, 5);
				snakeSheet2 = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheet2, context, "transparent_512x512.png", 0, 0);
				snakeSegment03Tiled = TextureLoader.createTiledFromAsset(snakeSheet2, context, "snake_03_d2.png", 1, 1, 5, 5);
				snakeSheet3 = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheet3, context, "transparent_512x512.png", 0, 0);
				snakeSegment04Tiled = TextureLoader.createTiledFromAsset(snakeSheet3, context, "snake_04_d2.png", 1, 1, 5, 5);
				snakeSheetR1 = null;
				snakeSheetR2 = null;
				snakeSheetR3 = null;
				 
			} else if (level.location.compareTo("Mayan") == 0) {
				// For Mayan, outbackSheet holds the single canvas image, and every piece is cut
				// from it by rectangle. The assignments are not in numeric order, but each is
				// independent, so the order does not matter.
				outbackSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(outbackSheet, context, "mayan_canvas_d2.png", 0, 0);
				mayanPiece01 = RegionFactory.extractFromTexture(outbackSheet, 1, 1, 214, 61, false);
				mayanPiece02 = RegionFactory.extractFromTexture(outbackSheet, 426, 1, 85, 143, false);
				mayanPiece03 = RegionFactory.extractFromTexture(outbackSheet, 359, 145, 91, 28, false);
				mayanPiece04 = RegionFactory.extractFromTexture(outbackSheet, 451, 145, 60, 85, false);
				mayanPiece05 = RegionFactory.extractFromTexture(outbackSheet, 1, 347, 150, 125, false);
				mayanPiece06 = RegionFactory.extractFromTexture(outbackSheet, 1, 178, 170, 168, false);
				mayanPiece07 = RegionFactory.extractFromTexture(outbackSheet, 483, 231, 28, 135, false);
				mayanPiece08 = RegionFactory.extractFromTexture(outbackSheet, 354, 174, 96, 45, false);
				mayanPiece09 = RegionFactory.extractFromTexture(outbackSheet, 172, 319, 52, 27, false);
				mayanPiece10 = RegionFactory.extractFromTexture(outbackSheet, 362, 220, 88, 14, false);
				mayanPiece11 = RegionFactory.extractFromTexture(outbackSheet, 189, 63, 158, 110, false);
				mayanPiece12 = RegionFactory.extractFromTexture(outbackSheet, 453, 291, 29, 58, false);
				mayanPiece13 = RegionFactory.extractFromTexture(outbackSheet, 153, 347, 81, 80, false);
				mayanPiece14 = RegionFactory.extractFromTexture(outbackSheet, 483, 367, 28, 135, false);
				mayanPiece15 = RegionFactory.extractFromTexture(outbackSheet, 348, 116, 28, 20, false);
				mayanPiece16 = RegionFactory.extractFromTexture(outbackSheet, 377, 116, 28, 28, false);
				mayanPiece17 = RegionFactory.extractFromTexture(outbackSheet, 454, 350, 28, 30, false);
				mayanPiece18 = RegionFactory.extractFromTexture(outbackSheet, 454, 381, 28, 25, false);
				mayanPiece19 = RegionFactory.extractFromTexture(outbackSheet, 454, 407, 28, 30, false);
				mayanPiece20 = RegionFactory.extractFromTexture(outbackSheet, 454, 438, 28, 27, false);
				mayanPiece21 = RegionFactory.extractFromTexture(outbackSheet, 454, 466, 28, 32, false);
				mayanPiece22 = RegionFactory.extractFromTexture(outbackSheet, 225, 315, 28, 25, false);
				mayanPiece23 = RegionFactory.extractFromTexture(outbackSheet, 254, 315, 28, 22, false);
				mayanPiece31 = RegionFactory.extractFromTexture(outbackSheet, 1, 63, 187, 60, false);
				mayanPiece30 = RegionFactory.extractFromTexture(outbackSheet, 172, 240, 115, 74, false);
				mayanPiece29 = RegionFactory.extractFromTexture(outbackSheet, 216, 1, 204, 60, false);
				mayanPiece32 = RegionFactory.extractFromTexture(outbackSheet, 288, 240, 112, 74, false);
				mayanPiece33 = RegionFactory.extractFromTexture(outbackSheet, 1, 123, 174, 54, false);
				mayanPiece24 = RegionFactory.extractFromTexture(outbackSheet, 172, 178, 72, 63, false);
				mayanPiece25 = RegionFactory.extractFromTexture(outbackSheet, 152, 428, 52, 34, false);
				mayanPiece26 = RegionFactory.extractFromTexture(outbackSheet, 458, 231, 24, 54, false);
				mayanPiece27 = RegionFactory.extractFromTexture(outbackSheet, 245, 174, 57, 35, false);
				mayanPiece28 = RegionFactory.extractFromTexture(outbackSheet, 406, 296, 46, 41, false);
				mayanPiece34 = RegionFactory.extractFromTexture(outbackSheet, 245, 210, 63, 29, false);
				mayanPiece35 = RegionFactory.extractFromTexture(outbackSheet, 303, 174, 41, 32, false);
				mayanPiece36 = RegionFactory.extractFromTexture(outbackSheet, 401, 235, 56, 33, false);
				mayanPiece37 = RegionFactory.extractFromTexture(outbackSheet, 401, 269, 47, 26, false);
				mayanPiece38 = RegionFactory.extractFromTexture(outbackSheet, 309, 207, 23, 25, false);
				mayanPiece39 = RegionFactory.extractFromTexture(outbackSheet, 348, 63, 51, 52, false);
				// Mayan levels use the R snake files with the same sheet sizes and placements as
				// the Outback trio.
				snakeSheetR1 = new TextureSheet(512, 256, TextureFormat.DEFAULT);
				snakeSegment02RTiled = TextureLoader.createTiledFromAsset(snakeSheetR1, context, "snake_02_r_d2.png", 0, 0, 4, 5);
				snakeSheetR2 = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheetR2, context, "transparent_512x512.png", 0, 0);
				snakeSegment03RTiled = TextureLoader.createTiledFromAsset(snakeSheetR2, context, "snake_03_r_d2.png", 1, 1, 5, 5);
				snakeSheetR3 = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheetR3, context, "transparent_512x512.png", 0, 0);
				snakeSegment04RTiled = TextureLoader.createTiledFromAsset(snakeSheetR3, context, "snake_04_r_d2.png", 1, 1, 5, 5);
				snakeSheet1 = null;
				snakeSheet2 = null;
				snakeSheet3 = null;
			}

			// rate us dialog
			if (GameState.mainScene.settings.rated == false) {
				// Built only while settings.rated is false. The same check at the end decides
				// whether rateSheet is handed to the texture manager.
				rateSheet = new TextureSheet(256, 256, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(rateSheet, context, "transparent_256x256.png", 0, 0);
				rateUsBannerTiled = TextureLoader.createTiledFromAsset(rateSheet, context, "rate_us_banner_d2.png", 1, 0, 1, 2);
				askMeLaterRegion = TextureLoader.createFromAsset(rateSheet, context, "ask_me_later_d2.png", 1, 218);
			}
		} else {
			// base sprites
			mainSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			// Normal-mode sheet sizes and offsets are roughly doubled from the debug branch, with
			// the same structure and branching.
			TextureLoader.createFromAsset(mainSheet, context, "transparent_512x512.png", 0, 0);
			bouncingBoardTiled = TextureLoader.createTiledFromAsset(mainSheet, context, "bouncing_board.png", 1, 1, 2, 2);

			// foreground sprites
			if (level.location.compareTo("Outback") == 0) {
				forgroundBottomLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_bl.png", 1, 88);
				forgroundBottomRightRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_br.png", 145, 88);
				forgroundTopLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_tl.png", 259, 88);
				forgroundTopRightRegion = TextureLoader.createFromAsset(mainSheet, context, "ob_forground_tr.png", 259, 206);
				bonusBannerRegion = TextureLoader.createFromAsset(mainSheet, context, "bonus_banner.png", 1, 321);
			} else if (level.location.compareTo("Mayan") == 0) {
				forgroundBottomLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_bl.png", 1, 228);
				forgroundBottomRightRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_br.png", 122, 88);
				forgroundTopLeftRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_tl.png", 217, 88);
				forgroundTopRightRegion = TextureLoader.createFromAsset(mainSheet, context, "mayan_forground_tr.png", 1, 88);
				bonusBannerRegion = TextureLoader.createFromAsset(mainSheet, context, "bonus_banner.png", 131, 223);
			}

			// game sprites
			canvasSheet = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(canvasSheet, context, "transparent_1024x512.png", 0, 0);
			TextureLoader.createFromAsset(canvasSheet, context, "canvas_door_stones_gravity.png", 0, 0);
			// The cut rectangles are double the debug ones, for example 828 by 256 here against
			// 414 by 128.
			gravityDoorStonesTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 1, 1, 828, 256, 6, 1, false);
			stoneRowLeftTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 1, 258, 400, 100, 4, 1, false);
			stoneRowRightTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 402, 258, 400, 100, 4, 1, false);
			gravityPillarRegion = RegionFactory.extractFromTexture(canvasSheet, 830, 1, 48, 256, false);
			gravityBlockBRegion = RegionFactory.extractFromTexture(canvasSheet, 879, 1, 128, 128, false);
			gravityBlockARegion = RegionFactory.extractFromTexture(canvasSheet, 879, 130, 128, 128, false);
			gravityDiskRegion = RegionFactory.extractFromTexture(canvasSheet, 803, 259, 100, 100, false);
			gravityRingRegion = RegionFactory.extractFromTexture(canvasSheet, 904, 259, 64, 64, false);
			gravityDotTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 969, 259, 50, 50, 1, 1, false);
			gravityStoneTiled = RegionFactory.extractTiledFromTexture(canvasSheet, 1, 360, 90, 84, 1, 3, false);
			blueSparklesTiled = TextureLoader.createTiledFromAsset(canvasSheet, context, "sparkles_blue.png", 193, 360, 2, 1);
			redSparklesTiled = TextureLoader.createTiledFromAsset(canvasSheet, context, "sparkles_red.png", 494, 360, 2, 1);
			goldSparklesTiled = TextureLoader.createTiledFromAsset(canvasSheet, context, "sparkles_gold.png", 695, 360, 2, 1);
			
			// ML8000 sprite
			mlSheet = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(mlSheet, context, "transparent_1024x512.png", 0, 0);
			ml8000Tiled = TextureLoader.createTiledFromAsset(mlSheet, context, "ml_8000.png", 1, 1, 11, 1);
			ml8000StandRegion = TextureLoader.createFromAsset(mlSheet, context, "ml_8000_stand.png", 926, 1);
			transparentRegion = TextureLoader.createFromAsset(mlSheet, context, "transparent_100x100.png", 1, 291);
			transporterInRegion = TextureLoader.createFromAsset(mlSheet, context, "transporter_in.png", 224, 291);
			transporterOutTiled = TextureLoader.createTiledFromAsset(mlSheet, context, "transporter_out.png", 415, 291, 4, 1);
			kangarooRegion1 = TextureLoader.createFromAsset(mlSheet, context, "kangaroo_1.png", 816, 291);
			emuRegion = TextureLoader.createFromAsset(mlSheet, context, "emu_1.png", 926, 168);
			manRegion = TextureLoader.createFromAsset(mlSheet, context, "man_01.png", 976, 168);
			kangarooRegion2 = TextureLoader.createFromAsset(mlSheet, context, "kangaroo_2.png", 926, 229);
			
			// background
			backgroundSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(backgroundSheet, context, "transparent_1024x1024.png", 0, 0);
			if (level.location.compareTo("Outback") == 0) {
				TextureLoader.createFromAsset(backgroundSheet, context, "ob_bg_01_800x600.jpg", 0, 0);
				outbackBgRegion = RegionFactory.extractFromTexture(backgroundSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			} else if (level.location.compareTo("Mayan") == 0) {
				TextureLoader.createFromAsset(backgroundSheet, context, "mayan_bg_01_800x600.jpg", 0, 0);
				outbackBgRegion = RegionFactory.extractFromTexture(backgroundSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			}
			diamondShineTiled = TextureLoader.createTiledFromAsset(backgroundSheet, context, "dimond_shine.png", 1, 601, 5, 1);
			rubyShineTiled = TextureLoader.createTiledFromAsset(backgroundSheet, context, "ruby_shine.png", 502, 601, 5, 1);

			// background and playground sprites
			if (level.location.compareTo("Outback") == 0) {
				outbackSheet = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(outbackSheet, context, "transparent_1024x512.png", 0, 0);
				obElement01Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_01.png", 1, 366);
				obElement02Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_02.png", 408, 1);
				obElement03Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_03.png", 408, 296);
				obElement04Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_04.png", 1, 1);
				obElement05Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_05.png", 585, 1);
				obElement06Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_06.png", 585, 286);
				obElement07Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_07.png", 884, 286);
				obElement08Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_08.png", 976, 286);
				obElement09Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_element_09.png", 772, 360);
				obIsland01Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_island_01.png", 420, 355);
				obIsland02Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_island_02.png", 420, 452);
				obDripstoneRegion = TextureLoader.createFromAsset(outbackSheet, context, "ob_dripstone_01.png", 923, 337);
				obWeeds01Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_01.png", 651, 426);
				obWeeds02Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_02.png", 647, 381);
				obWeeds03Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_03.png", 651, 474);
				obWeeds04Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_04.png", 647, 325);
				obWeeds05Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_05.png", 728, 325);
				obWeeds06Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_06.png", 925, 472);
				obWeeds07Region = TextureLoader.createFromAsset(outbackSheet, context, "ob_weeds_07.png", 846, 325);
				snakeSheet1 = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
				snakeSegment02Tiled = TextureLoader.createTiledFromAsset(snakeSheet1, context, "snake_02.png", 0, 0, 4, 5);
				snakeSheet2 = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheet2, context, "transparent_1024x1024.png", 0, 0);
				snakeSegment03Tiled = TextureLoader.createTiledFromAsset(snakeSheet2, context, "snake_03.png", 1, 1, 5, 5);
				snakeSheet3 = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheet3, context, "transparent_1024x1024.png", 0, 0);
				snakeSegment04Tiled = TextureLoader.createTiledFromAsset(snakeSheet3, context, "snake_04.png", 1, 1, 5, 5);
				snakeSheetR1 = null;
				snakeSheetR2 = null;
				snakeSheetR3 = null;
			} else if (level.location.compareTo("Mayan") == 0) {
				outbackSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(outbackSheet, context, "mayan_canvas.png", 0, 0);
				mayanPiece01 = RegionFactory.extractFromTexture(outbackSheet, 1, 1, 428, 121, false);
				mayanPiece02 = RegionFactory.extractFromTexture(outbackSheet, 854, 1, 169, 285, false);
				mayanPiece03 = RegionFactory.extractFromTexture(outbackSheet, 721, 287, 182, 56, false);
				mayanPiece04 = RegionFactory.extractFromTexture(outbackSheet, 903, 287, 119, 170, false);
				mayanPiece05 = RegionFactory.extractFromTexture(outbackSheet, 1, 688, 301, 250, false);
				mayanPiece06 = RegionFactory.extractFromTexture(outbackSheet, 1, 351, 340, 336, false);
				mayanPiece07 = RegionFactory.extractFromTexture(outbackSheet, 968, 458, 55, 270, false);
				mayanPiece08 = RegionFactory.extractFromTexture(outbackSheet, 709, 344, 192, 89, false);
				mayanPiece09 = RegionFactory.extractFromTexture(outbackSheet, 342, 626, 104, 53, false);
				mayanPiece10 = RegionFactory.extractFromTexture(outbackSheet, 707, 433, 175, 28, false);		
				mayanPiece11 = RegionFactory.extractFromTexture(outbackSheet, 375, 123, 315, 220, false);		
				mayanPiece12 = RegionFactory.extractFromTexture(outbackSheet, 909, 567, 58, 116, false);		
				mayanPiece13 = RegionFactory.extractFromTexture(outbackSheet, 303, 771, 162, 159, false);		
				mayanPiece14 = RegionFactory.extractFromTexture(outbackSheet, 968, 729, 55, 270, false);		
				mayanPiece15 = RegionFactory.extractFromTexture(outbackSheet, 793, 122, 55, 40, false);
				mayanPiece16 = RegionFactory.extractFromTexture(outbackSheet, 793, 163, 55, 56, false);
				mayanPiece17 = RegionFactory.extractFromTexture(outbackSheet, 793, 220, 55, 60, false);
				mayanPiece18 = RegionFactory.extractFromTexture(outbackSheet, 691, 226, 55, 49, false);
				mayanPiece19 = RegionFactory.extractFromTexture(outbackSheet, 912, 684, 55, 60, false);
				mayanPiece20 = RegionFactory.extractFromTexture(outbackSheet, 912, 745, 55, 54, false);
				mayanPiece21 = RegionFactory.extractFromTexture(outbackSheet, 912, 800, 55, 64, false);
				mayanPiece22 = RegionFactory.extractFromTexture(outbackSheet, 912, 865, 55, 49, false);
				mayanPiece23 = RegionFactory.extractFromTexture(outbackSheet, 912, 915, 55, 41, false);				
				mayanPiece31 = RegionFactory.extractFromTexture(outbackSheet, 1, 123, 373, 119, false);		
				mayanPiece30 = RegionFactory.extractFromTexture(outbackSheet, 342, 478, 230, 147, false);			
				mayanPiece29 = RegionFactory.extractFromTexture(outbackSheet, 430, 1, 408, 120, false);		
				mayanPiece32 = RegionFactory.extractFromTexture(outbackSheet, 573, 474, 223, 147, false);	
				mayanPiece33 = RegionFactory.extractFromTexture(outbackSheet, 1, 243, 348, 107, false);			
				mayanPiece24 = RegionFactory.extractFromTexture(outbackSheet, 342, 351, 144, 126, false);
				mayanPiece25 = RegionFactory.extractFromTexture(outbackSheet, 601, 344, 103, 67, false);
				mayanPiece26 = RegionFactory.extractFromTexture(outbackSheet, 920, 458, 47, 108, false);
				mayanPiece27 = RegionFactory.extractFromTexture(outbackSheet, 487, 344, 113, 70, false);
				mayanPiece28 = RegionFactory.extractFromTexture(outbackSheet, 303, 688, 91, 82, false);
				mayanPiece34 = RegionFactory.extractFromTexture(outbackSheet, 487, 415, 125, 58, false);		
				mayanPiece35 = RegionFactory.extractFromTexture(outbackSheet, 797, 528, 82, 64, false);
				mayanPiece36 = RegionFactory.extractFromTexture(outbackSheet, 799, 462, 112, 65, false);
				mayanPiece37 = RegionFactory.extractFromTexture(outbackSheet, 613, 412, 93, 52, false);
				mayanPiece38 = RegionFactory.extractFromTexture(outbackSheet, 448, 626, 45, 50, false);
				mayanPiece39 = RegionFactory.extractFromTexture(outbackSheet, 691, 122, 101, 103, false);
				snakeSheetR1 = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
				snakeSegment02RTiled = TextureLoader.createTiledFromAsset(snakeSheetR1, context, "snake_02_r.png", 0, 0, 4, 5);
				snakeSheetR2 = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheetR2, context, "transparent_1024x1024.png", 0, 0);
				snakeSegment03RTiled = TextureLoader.createTiledFromAsset(snakeSheetR2, context, "snake_03_r.png", 1, 1, 5, 5);
				snakeSheetR3 = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(snakeSheetR3, context, "transparent_1024x1024.png", 0, 0);
				snakeSegment04RTiled = TextureLoader.createTiledFromAsset(snakeSheetR3, context, "snake_04_r.png", 1, 1, 5, 5);
				snakeSheet1 = null;
				snakeSheet2 = null;
				snakeSheet3 = null;
			}

			// rate us dialog
			if (GameState.mainScene.settings.rated == false) {
				rateSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
				TextureLoader.createFromAsset(rateSheet, context, "transparent_512x512.png", 0, 0);
				rateUsBannerTiled = TextureLoader.createTiledFromAsset(rateSheet, context, "rate_us_banner.png", 1, 1, 1, 2);
				askMeLaterRegion = TextureLoader.createFromAsset(rateSheet, context, "ask_me_later.png", 1, 434);
			}
		}

		// add sheets to the sprite batch
		SpriteBatch batch = audio.getTextureManager();
		// The Outback trio takes priority; the R trio is loaded only when snakeSheet1 is null.
		if (snakeSheet1 != null) {
			batch.loadTextures(snakeSheet1, snakeSheet2, snakeSheet3); 
		} else if (snakeSheetR1 != null) {
			batch.loadTextures(snakeSheetR1, snakeSheetR2, snakeSheetR3); 
		}
		// These five sheets are always passed together, which is why unloadLevelGraphics tests
		// mainSheet alone before releasing all five.
		batch.loadTextures(mainSheet, canvasSheet, mlSheet, outbackSheet, backgroundSheet);
		// Re-reads settings.rated; rateSheet was created above under the same condition.
		if (GameState.mainScene.settings.rated == false) {
			batch.loadTextures(rateSheet);
		}
	}

	// load sound effects, the theme music and the quit dialog graphics
	public void loadAudio(AudioManager audio, Context context) {
		// Sounds resolve under mfx/. All sound loads share one try block, so an IOException on one
		// file skips every load after it. Those ids then stay out of soundsById, and playSound
		// ignores them.
		SoundLoader.setAssetBasePath("mfx/");
		try {
			SoundDevice soundManager = audio.getSoundManager();
			ml8000Sound = SoundLoader.createFromAsset(soundManager, context, "ml8000.ogg");
			// Each sound goes into soundsById right after it loads, so the map holds only sounds
			// that loaded.
			soundsById.put(43, ml8000Sound);
			coinSound = SoundLoader.createFromAsset(soundManager, context, "coin.ogg");
			soundsById.put(44, coinSound);
			mouseSqueakSound = SoundLoader.createFromAsset(soundManager, context, "mouse_squeak.ogg");
			soundsById.put(10, mouseSqueakSound);
			mouseSqueak2Sound = SoundLoader.createFromAsset(soundManager, context, "mouse_squeak_2.ogg");
			soundsById.put(11, mouseSqueak2Sound);
			mouseSqueak3Sound = SoundLoader.createFromAsset(soundManager, context, "mouse_squeak_3.ogg");
			soundsById.put(12, mouseSqueak3Sound);
			brickHitSound = SoundLoader.createFromAsset(soundManager, context, "brick_hit.ogg");
			soundsById.put(20, brickHitSound);
			brickHit2Sound = SoundLoader.createFromAsset(soundManager, context, "brick_hit_2.ogg");
			soundsById.put(21, brickHit2Sound);
			brickLowHitSound = SoundLoader.createFromAsset(soundManager, context, "brick_low_hit1.ogg");
			soundsById.put(30, brickLowHitSound);
			bombHitSound = SoundLoader.createFromAsset(soundManager, context, "bomb_hit.ogg");
			soundsById.put(40, bombHitSound);
			boingSound = SoundLoader.createFromAsset(soundManager, context, "boing.ogg");
			soundsById.put(41, boingSound);
			menuButtonSound = SoundLoader.createFromAsset(soundManager, context, "menu_button.ogg");
			soundsById.put(42, menuButtonSound);
			buttonSound = SoundLoader.createFromAsset(soundManager, context, "button.ogg");
			soundsById.put(45, buttonSound);
			explosionSound = SoundLoader.createFromAsset(soundManager, context, "explosion.ogg");
			soundsById.put(46, explosionSound);
			blowSound = SoundLoader.createFromAsset(soundManager, context, "blow.ogg");
			soundsById.put(47, blowSound);
			swallowSound = SoundLoader.createFromAsset(soundManager, context, "swallow.ogg");
			soundsById.put(48, swallowSound);
			stoneDoorSound = SoundLoader.createFromAsset(soundManager, context, "stone_door.ogg");
			soundsById.put(49, stoneDoorSound);
			transporterSound = SoundLoader.createFromAsset(soundManager, context, "transporter.ogg");
			// The transporter and rattlesnake take the lowest ids, 1 and 0, although they load
			// late in the sequence.
			soundsById.put(1, transporterSound);
			rattlesnakeSound = SoundLoader.createFromAsset(soundManager, context, "rattlesnake.ogg");
			soundsById.put(0, rattlesnakeSound);
			jetSound = SoundLoader.createFromAsset(soundManager, context, "jet.ogg");
			soundsById.put(50, jetSound);
			paraSound = SoundLoader.createFromAsset(soundManager, context, "para.ogg");
			soundsById.put(51, paraSound);
			clockSound = SoundLoader.createFromAsset(soundManager, context, "clock.ogg");
			soundsById.put(52, clockSound);
			time2moneySound = SoundLoader.createFromAsset(soundManager, context, "time2money.ogg");
			soundsById.put(53, time2moneySound);
			buzzSound = SoundLoader.createFromAsset(soundManager, context, "buzz.ogg");
			soundsById.put(54, buzzSound);
			levelFailedSound = SoundLoader.createFromAsset(soundManager, context, "level_failed.ogg");
			soundsById.put(55, levelFailedSound);
			levelClearedSound = SoundLoader.createFromAsset(soundManager, context, "level_cleared.ogg");
			soundsById.put(56, levelClearedSound);
			gravitySound = SoundLoader.createFromAsset(soundManager, context, "gravity.ogg");
			soundsById.put(57, gravitySound);
			loadMouseSound = SoundLoader.createFromAsset(soundManager, context, "load_mouse.ogg");
			soundsById.put(58, loadMouseSound);
			compoundSound = SoundLoader.createFromAsset(soundManager, context, "compound.ogg");
			soundsById.put(59, compoundSound);
			superMouseSound = SoundLoader.createFromAsset(soundManager, context, "supermouse.ogg");
			soundsById.put(60, superMouseSound);
			stampSound = SoundLoader.createFromAsset(soundManager, context, "stamp.ogg");
			soundsById.put(61, stampSound);
		} catch (IOException e) {
			// The failure is logged, and loading continues with the music.
			Log2.error(e);
		}
		// Music has its own try block, so a sound failure does not stop it; if it fails,
		// themeMusic stays null.
		MusicLoader.setAssetBasePath("mfx/");
		try {
			themeMusic = MusicLoader.createFromAsset(audio.getMusicManager(), context, "lzs_theme.ogg");
			// Looping is set once here, so every later playMusic call plays the theme on repeat.
			themeMusic.setLooping(true);
		} catch (IOException e) {
			Log2.error(e);
		}
		// The quit dialog graphics also load here. TextureLoader's base path is not set in this
		// method, so these files resolve against the path the last graphics loader set. Every
		// graphics loader in this class sets gfx/.
		if (GameState.debug) {
			quitSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(quitSheet, context, "transparent_512x512.png", 0, 0);
			quitRegion = TextureLoader.createFromAsset(quitSheet, context, "quit_d2.png", 1, 1);
			// The Yes and No buttons are tiled with counts 1 and 2, on the same sheet as
			// quitRegion.
			quitYesTiled = TextureLoader.createTiledFromAsset(quitSheet, context, "quit_yes_d2.png", 345, 1, 1, 2);
			quitNoTiled = TextureLoader.createTiledFromAsset(quitSheet, context, "quit_no_d2.png", 1, 227, 1, 2);
		} else {
			quitSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(quitSheet, context, "transparent_1024x1024.png", 0, 0);
			quitRegion = TextureLoader.createFromAsset(quitSheet, context, "quit.png", 1, 1);
			quitYesTiled = TextureLoader.createTiledFromAsset(quitSheet, context, "quit_yes.png", 688, 1, 1, 2);
			quitNoTiled = TextureLoader.createTiledFromAsset(quitSheet, context, "quit_no.png", 1, 452, 1, 2);
		}
		audio.getTextureManager().loadTextures(quitSheet);
	}

	// unload graphics used in the level screen
	public void unloadLevelGraphics(AudioManager audio, Context context, LevelConfig level) {
		// Hands back the level sheets group by group, each behind its own null check, and nulls
		// the fields. A second call finds every field null and does nothing.
		SpriteBatch batch = audio.getTextureManager();
		if (mainSheet != null) {
			// The five base sheets are released together under mainSheet's check, matching how
			// loadLevelGraphics loads them as one group.
			batch.unloadTextures(mainSheet, canvasSheet, mlSheet, outbackSheet, backgroundSheet);
			mainSheet = null;
			canvasSheet = null;
			mlSheet = null;
			outbackSheet = null;
			backgroundSheet = null;
		}
		// Both snake trios are checked, so whichever one the last level load kept gets released.
		if (snakeSheet1 != null) {
			batch.unloadTextures(snakeSheet1, snakeSheet2, snakeSheet3);
			snakeSheet1 = null;
			snakeSheet2 = null;
			snakeSheet3 = null;
		}
		if (snakeSheetR1 != null) {
			batch.unloadTextures(snakeSheetR1, snakeSheetR2, snakeSheetR3); 
			snakeSheetR1 = null;
			snakeSheetR2 = null;
			snakeSheetR3 = null;
		}
		if (overlaySheet != null) {
			batch.unloadTextures(overlaySheet);
			overlaySheet = null;
		}
		if (overlaySheet2 != null) {
			batch.unloadTextures(overlaySheet2);
			overlaySheet2 = null;
		}
		// rateSheet is released whenever it is non-null, without re-reading settings.rated. A
		// rating given during the level therefore does not leave the sheet loaded.
		if (rateSheet != null) {
			batch.unloadTextures(rateSheet);
			rateSheet = null;
		}
	}

	// unload graphics used in the intro screen
	public void unloadIntroGraphics(AudioManager audio, Context context, SceneConfig hud) {
		// introSheet gates all three intro sheets because loadIntroGraphics creates and loads them
		// together. The splash sheet is released separately by releaseSplash.
		if (introSheet != null) {
			audio.getTextureManager().unloadTextures(introSheet, introMgSheet, introPgSheet);
			introSheet = null;
			introMgSheet = null;
			introPgSheet = null;
		}
	}

	// load graphics used in the opening screen
	public void loadOpeningGraphics(AudioManager audio, Context context) {
		// Unlike most debug loaders, the opening sheet keeps its full 1024 width in debug; only
		// its height doubles in normal mode.
		TextureLoader.setAssetBasePath("gfx/");
		if (GameState.debug) {
			openingSheet = new TextureSheet(1024, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(openingSheet, context, "transparent_1024x512.png", 0, 0);
			TextureLoader.createFromAsset(openingSheet, context, "opening_image_d2.jpg", 0, 0);
			// openingImageRegion is cut at y = GameState.frame with the world size, the same way
			// as the backgrounds.
			openingImageRegion = RegionFactory.extractFromTexture(openingSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			// The bevel font file has no _d2 variant. It is placed at (401, 1) in debug and at (1,
			// 602) in normal mode.
			fontHoboBevel54Tiled = TextureLoader.createTiledFromAsset(openingSheet, context, "font_hobo_bevel_54.png", 401, 1, 13, 5);
		} else {
			openingSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(openingSheet, context, "transparent_1024x1024.png", 0, 0);
			TextureLoader.createFromAsset(openingSheet, context, "opening_image.jpg", 0, 0);
			openingImageRegion = RegionFactory.extractFromTexture(openingSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			fontHoboBevel54Tiled = TextureLoader.createTiledFromAsset(openingSheet, context, "font_hobo_bevel_54.png", 1, 602, 13, 5);
		}
		audio.getTextureManager().loadTextures(openingSheet);
	}

	// load graphics used in the menu screen
	public void loadMenuGraphics(AudioManager audio, Context context) {
		// Builds menuSheet from the opening image plus buttons, and menuSheet2 from the bevel font
		// and small icons. The two sheets are handed over in separate calls.
		TextureLoader.setAssetBasePath("gfx/");
		if (GameState.debug) {
			menuSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(menuSheet, context, "transparent_512x512.png", 0, 0);
			// The opening image is drawn into this sheet at the origin, and the menu regions are
			// then placed at their offsets.
			TextureLoader.createFromAsset(menuSheet, context, "opening_image_d2.jpg", 0, 0);
			timedModeButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "timed_mode_button_d2.png", 1, 301);
			relaxedModeButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "relaxed_mode_button_d2.png", 150, 301);
			checkboxRegion = TextureLoader.createTiledFromAsset(menuSheet, context, "checkbox_d2.png", 300, 301, 1, 2);
			snakeyCleanRegion = TextureLoader.createFromAsset(menuSheet, context, "snakey_clean_d2.png", 344, 301);
			selectPlayModeTextRegion = TextureLoader.createFromAsset(menuSheet, context, "select_play_mode_text_d2.png", 1, 400);
			settingsRegion = TextureLoader.createFromAsset(menuSheet, context, "settings_d2.png", 401, 1);
			takeItEasyTextRegion = TextureLoader.createFromAsset(menuSheet, context, "take_it_easy_text_d2.png", 401, 45);
			timeIsMoneyTextRegion = TextureLoader.createFromAsset(menuSheet, context, "time_is_money_text_d2.png", 401, 58);
			mainPlayRegion = TextureLoader.createFromAsset(menuSheet, context, "main_play_d2.png", 401, 72);
			shopGradientRegion = TextureLoader.createFromAsset(menuSheet, context, "shop_gradiant_d2.jpg", 401, 144);
			shopButtonRectRegion = TextureLoader.createFromAsset(menuSheet, context, "shop_button_rect_d2.png", 401, 195);
			shopButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "shop_button_d2.png", 401, 252);
			facebookButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "facebook_button_d2.png", 401, 324);
			googleCheckoutRegion = TextureLoader.createFromAsset(menuSheet, context, "google_checkout_d2.png", 401, 378);
			// The swarm icon comes from an Android drawable resource through createFromResource,
			// not from the gfx/ asset folder.
			swarmIconRegion = TextureLoader.createFromResource(menuSheet, context, R.drawable.swarm_icon, 440, 440);
			// menuSheet2 is 512 by 256 in both modes.
			menuSheet2 = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(menuSheet2, context, "transparent_512x256.png", 0, 0);
			fontHoboBevel36Tiled = TextureLoader.createTiledFromAsset(menuSheet2, context, "font_hobo_bevel_36.png", 1, 1, 13, 5);
			closeButtonRegion = TextureLoader.createFromAsset(menuSheet2, context, "close_button_d2.png", 288, 1);
			miniLogoRegion = TextureLoader.createFromAsset(menuSheet2, context, "mini_logo.png", 334, 1);
			snakeyRegion = TextureLoader.createFromAsset(menuSheet2, context, "snakey_d2.png", 408, 1);
			questionRegion = TextureLoader.createFromAsset(menuSheet2, context, "question_d2.png", 467, 1);
			boomcodesRegion = TextureLoader.createFromAsset(menuSheet2, context, "boomcodes_d2.png", 1, 172);
			superMouseShopRegion = TextureLoader.createFromAsset(menuSheet2, context, "super_mouse_shop_d2.png", 96, 172);
			pocketChangeRegion = TextureLoader.createFromAsset(menuSheet2, context, "pocket_change_d2.png", 149, 172);
		} else {
			menuSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(menuSheet, context, "transparent_1024x1024.png", 0, 0);
			TextureLoader.createFromAsset(menuSheet, context, "opening_image.jpg", 0, 0);
			timedModeButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "timed_mode_button.png", 1, 601);
			relaxedModeButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "relaxed_mode_button.png", 298, 601);
			checkboxRegion = TextureLoader.createTiledFromAsset(menuSheet, context, "checkbox.png", 595, 601, 1, 2);
			snakeyCleanRegion = TextureLoader.createFromAsset(menuSheet, context, "snakey_clean.png", 682, 601);
			selectPlayModeTextRegion = TextureLoader.createFromAsset(menuSheet, context, "select_play_mode_text.png", 1, 798);
			settingsRegion = TextureLoader.createFromAsset(menuSheet, context, "settings.png", 801, 1);
			takeItEasyTextRegion = TextureLoader.createFromAsset(menuSheet, context, "take_it_easy_text.png", 801, 87);
			timeIsMoneyTextRegion = TextureLoader.createFromAsset(menuSheet, context, "time_is_money_text.png", 801, 111);
			mainPlayRegion = TextureLoader.createFromAsset(menuSheet, context, "main_play.png", 801, 135);
			shopGradientRegion = TextureLoader.createFromAsset(menuSheet, context, "shop_gradiant.jpg", 801, 278);
			shopButtonRectRegion = TextureLoader.createFromAsset(menuSheet, context, "shop_button_rect.png", 801, 379);
			shopButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "shop_button.png", 801, 492);
			facebookButtonRegion = TextureLoader.createFromAsset(menuSheet, context, "facebook_button.png", 801, 635);
			googleCheckoutRegion = TextureLoader.createFromAsset(menuSheet, context, "google_checkout.png", 801, 742);
			// In normal mode boomcodes, super mouse shop and pocket change move onto menuSheet; in
			// debug they are on menuSheet2.
			boomcodesRegion = TextureLoader.createFromAsset(menuSheet, context, "boomcodes.png", 458, 798);
			superMouseShopRegion = TextureLoader.createFromAsset(menuSheet, context, "super_mouse_shop.png", 647, 798);
			pocketChangeRegion = TextureLoader.createFromAsset(menuSheet, context, "pocket_change.png", 752, 798);
			swarmIconRegion = TextureLoader.createFromResource(menuSheet, context, R.drawable.swarm_icon, 840, 840);
			menuSheet2 = new TextureSheet(512, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(menuSheet2, context, "transparent_512x256.png", 0, 0);
			fontHoboBevel36Tiled = TextureLoader.createTiledFromAsset(menuSheet2, context, "font_hobo_bevel_36.png", 1, 1, 13, 5);
			snakeyRegion = TextureLoader.createFromAsset(menuSheet2, context, "snakey.png", 288, 1);
			closeButtonRegion = TextureLoader.createFromAsset(menuSheet2, context, "close_button.png", 1, 171);
			miniLogoRegion = TextureLoader.createFromAsset(menuSheet2, context, "mini_logo.png", 263, 171);
			questionRegion = TextureLoader.createFromAsset(menuSheet2, context, "question.png", 337, 171);
		}
		audio.getTextureManager().loadTextures(menuSheet);
		audio.getTextureManager().loadTextures(menuSheet2);
	}

	// load graphics used in the level select menu screen
	public void loadLevelSelectGraphics(AudioManager audio, Context context) {
		// levelSheet carries the locations background, the level buttons and the stars.
		// levelSheet2 carries the result banners, the location buttons and the launchable tray.
		TextureLoader.setAssetBasePath("gfx/");
		if (GameState.debug) {
			levelSheet = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(levelSheet, context, "transparent_512x512.png", 0, 0);
			TextureLoader.createFromAsset(levelSheet, context, "locations_bg_800x600_d2.jpg", 0, 0);
			locationsBgRegion = RegionFactory.extractFromTexture(levelSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			levelReplayButtonRegion = TextureLoader.createFromAsset(levelSheet, context, "level_button_replay_d2.png", 401, 1);
			levelListButtonRegion = TextureLoader.createFromAsset(levelSheet, context, "level_button_list_d2.png", 401, 70);
			levelNextButtonRegion = TextureLoader.createFromAsset(levelSheet, context, "level_button_next_d2.png", 401, 139);
			levelPauseRegion = TextureLoader.createFromAsset(levelSheet, context, "level_pause_d2.png", 401, 208);
			levelPlayRegion = TextureLoader.createFromAsset(levelSheet, context, "level_play_d2.png", 453, 208);
			levelStars1Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_1_d2.png", 401, 243);
			levelStars2Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_2_d2.png", 450, 243);
			locationsFgSnakeRegion = TextureLoader.createFromAsset(levelSheet, context, "locations_fg_snake_d2.png", 1, 301);
			locationsFgParaRegion = TextureLoader.createFromAsset(levelSheet, context, "locations_fg_para_d2.png", 111, 301);
			locationsFgStamRegion = TextureLoader.createFromAsset(levelSheet, context, "locations_fg_stam_d2.png", 221, 301);
			levelOpenRegion = TextureLoader.createFromAsset(levelSheet, context, "level_open_d2.png", 318, 301);
			levelLockedRegion = TextureLoader.createFromAsset(levelSheet, context, "level_locked_d2.png", 367, 301);
			levelStars3Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_3_d2.png", 416, 296);
			levelNewRecordRegion = TextureLoader.createFromAsset(levelSheet, context, "level_new_record_d2.png", 1, 390);
			levelStars4Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_4_d2.png", 60, 390);
			levelHighscoreRegion = TextureLoader.createFromAsset(levelSheet, context, "level_highscore_d2.png", 318, 354);
			snakeStarTiled = TextureLoader.createTiledFromAsset(levelSheet, context, "snake_star_d2.png", 1, 481, 2, 1);
			levelSheet2 = new TextureSheet(512, 512, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(levelSheet2, context, "transparent_512x512.png", 0, 0);
			levelFailedRegion = TextureLoader.createFromAsset(levelSheet2, context, "level_failed_d2.png", 1, 1);
			levelClearedRegion = TextureLoader.createFromAsset(levelSheet2, context, "level_cleared_d2.png", 1, 227);
			levelFailedMoneyRegion = TextureLoader.createFromAsset(levelSheet2, context, "level_failed_money_d2.png", 1, 453);
			obLocationButtonRegion = TextureLoader.createFromAsset(levelSheet2, context, "ob_location_button_d2.png", 346, 1);
			mayanLocationButtonRegion = TextureLoader.createFromAsset(levelSheet2, context, "mayan_location_button_d2.png", 346, 155);
			nextLocationButtonRegion = TextureLoader.createFromAsset(levelSheet2, context, "next_location_button_d2.png", 346, 309);
			launchableTrayRegion = TextureLoader.createFromAsset(levelSheet2, context, "launchable_tray_64_d2.png", 119, 463);
		} else {
			levelSheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(levelSheet, context, "transparent_1024x1024.png", 0, 0);
			TextureLoader.createFromAsset(levelSheet, context, "locations_bg_800x600.jpg", 0, 0);
			locationsBgRegion = RegionFactory.extractFromTexture(levelSheet, 0, GameState.frame, GameState.worldWidthInt, GameState.worldHeightInt, false);
			levelReplayButtonRegion = TextureLoader.createFromAsset(levelSheet, context, "level_button_replay.png", 801, 1);
			levelListButtonRegion = TextureLoader.createFromAsset(levelSheet, context, "level_button_list.png", 801, 138);
			levelNextButtonRegion = TextureLoader.createFromAsset(levelSheet, context, "level_button_next.png", 801, 275);
			levelPauseRegion = TextureLoader.createFromAsset(levelSheet, context, "level_pause.png", 801, 412);
			levelPlayRegion = TextureLoader.createFromAsset(levelSheet, context, "level_play.png", 904, 412);
			levelStars1Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_1.png", 801, 481);
			levelStars2Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_2.png", 899, 481);
			locationsFgSnakeRegion = TextureLoader.createFromAsset(levelSheet, context, "locations_fg_snake.png", 1, 601);
			locationsFgParaRegion = TextureLoader.createFromAsset(levelSheet, context, "locations_fg_para.png", 219, 601);
			locationsFgStamRegion = TextureLoader.createFromAsset(levelSheet, context, "locations_fg_stam.png", 438, 601);
			levelOpenRegion = TextureLoader.createFromAsset(levelSheet, context, "level_open.png", 632, 601);
			levelLockedRegion = TextureLoader.createFromAsset(levelSheet, context, "level_locked.png", 729, 601);
			levelStars3Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_3.png", 826, 586);
			levelNewRecordRegion = TextureLoader.createFromAsset(levelSheet, context, "level_new_record.png", 1, 777);
			levelStars4Region = TextureLoader.createFromAsset(levelSheet, context, "level_stars_4.png", 117, 777);
			levelHighscoreRegion = TextureLoader.createFromAsset(levelSheet, context, "level_highscore.png", 632, 706);
			snakeStarTiled = TextureLoader.createTiledFromAsset(levelSheet, context, "snake_star.png", 1, 958, 2, 1);
			levelSheet2 = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(levelSheet2, context, "transparent_1024x1024.png", 0, 0);
			levelFailedRegion = TextureLoader.createFromAsset(levelSheet2, context, "level_failed.png", 1, 1);
			levelClearedRegion = TextureLoader.createFromAsset(levelSheet2, context, "level_cleared.png", 1, 452);
			levelFailedMoneyRegion = TextureLoader.createFromAsset(levelSheet2, context, "level_failed_money.png", 1, 903);
			obLocationButtonRegion = TextureLoader.createFromAsset(levelSheet2, context, "ob_location_button.png", 690, 1);
			mayanLocationButtonRegion = TextureLoader.createFromAsset(levelSheet2, context, "mayan_location_button.png", 690, 308);
			nextLocationButtonRegion = TextureLoader.createFromAsset(levelSheet2, context, "next_location_button.png", 690, 615);
			launchableTrayRegion = TextureLoader.createFromAsset(levelSheet2, context, "launchable_tray_64.png", 236, 903);
		}
		audio.getTextureManager().loadTextures(levelSheet, levelSheet2);
	}

	// load graphics of the bomb and the mice
	public void loadHudGraphics(AudioManager audio, Context context) {
		// Builds propsSheet with the bomb, the mouse strips and the dot. Every strip is tiled;
		// only the dot is a single region.
		TextureLoader.setAssetBasePath("gfx/");
		if (GameState.debug) {
			propsSheet = new TextureSheet(512, 128, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(propsSheet, context, "transparent_512x128.png", 0, 0);
			// Each strip's trailing counts set its tiling: 7 and 1 for the bomb, 6 and 1 for the
			// para mouse, down to 2 and 1 for the stamouse. superMouseRegion uses 4 and 1.
			bombRegion = TextureLoader.createTiledFromAsset(propsSheet, context, "bomb_d2.png", 1, 1, 7, 1);
			paraMouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "para_mouse_d2.png", 1, 63, 6, 1);
			rocketMouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "rocket_mouse_d2.png", 182, 63, 5, 1);
			sportyMouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "sporty_mouse_d2.png", 313, 63, 3, 1);
			stamouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "stamouse_d2.png", 404, 63, 2, 1);
			superMouseRegion = TextureLoader.createTiledFromAsset(propsSheet, context, "super_mouse_d2.png", 313, 98, 4, 1);
			dotRegion = TextureLoader.createFromAsset(propsSheet, context, "dot_40_d2.png", 473, 63);
		} else {
			// Normal mode doubles both sheet dimensions, to 1024 by 256.
			propsSheet = new TextureSheet(1024, 256, TextureFormat.DEFAULT);
			TextureLoader.createFromAsset(propsSheet, context, "transparent_1024x256.png", 0, 0);
			bombRegion = TextureLoader.createTiledFromAsset(propsSheet, context, "bomb.png", 1, 1, 7, 1);
			paraMouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "para_mouse.png", 1, 124, 6, 1);
			rocketMouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "rocket_mouse.png", 362, 124, 5, 1);
			sportyMouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "sporty_mouse.png", 623, 124, 3, 1);
			stamouseTiled = TextureLoader.createTiledFromAsset(propsSheet, context, "stamouse.png", 803, 124, 2, 1);
			superMouseRegion = TextureLoader.createTiledFromAsset(propsSheet, context, "super_mouse.png", 623, 193, 4, 1);
			dotRegion = TextureLoader.createFromAsset(propsSheet, context, "dot_40.png", 940, 124);
		}
		// propsSheet is handed to the texture manager only after every strip has been placed.
		audio.getTextureManager().loadTextures(propsSheet);
	}

	/**
	 * Accepts the same arguments as the other load methods and does no work.
	 */
	public void loadNoop(AudioManager audio, Context context) {
		// NOP
	}
}
