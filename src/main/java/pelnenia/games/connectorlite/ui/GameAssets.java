/*
 * Holds one shared set of screen measurements, scaled bitmaps, game settings and UI state for the
 * game. getInstance hands out the single instance. init must run once with a Context before
 * anything else: it records the display metrics, derives board and cell sizes from Board.cols and
 * Board.rows, decodes the star and padlock images, and then calls loadBitmaps, which scales each
 * image from those sizes. Other code reads the results through getters, maps a sprite's kind to
 * its connector bitmap with getSpriteBitmap, and stores level, difficulty, pause and timing state
 * here through setters.
 */
package pelnenia.games.connectorlite.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdSize;

import pelnenia.games.connectorlite.R;
import pelnenia.games.connectorlite.grid.Board;
import pelnenia.games.connectorlite.kind.BlueKind;
import pelnenia.games.connectorlite.kind.GreenKind;
import pelnenia.games.connectorlite.kind.RedKind;
import pelnenia.games.connectorlite.kind.TileKind;
import pelnenia.games.connectorlite.kind.YellowKind;
import pelnenia.games.connectorlite.sprite.Sprite;

public final class GameAssets {

    /**
     * Single shared instance, created lazily by getInstance and kept in this static field once
     * created.
     */
    private static GameAssets instance;

    /**
     * Set to 400 by init and only read through getHoldMs.
     */
    private long holdMs;

    
    private Context context;

    /**
     * Scaled images filled by loadBitmaps; each getter returns null until loadBitmaps has run.
     */
    private Bitmap connectorGreen;
    private Bitmap connectorBlue;
    private Bitmap connectorYellow;
    private Bitmap connectorRed;
    private Bitmap axisOff;
    private Bitmap axisOn;
    private Bitmap pieceBackground;
    private Bitmap pieceBackgroundSwitchable;
    private Bitmap pieceSelection;
    private Bitmap panelLevelCompleted;
    private Bitmap btnLevelList;
    private Bitmap btnNextLevel;
    private Bitmap resultNote;
    private Bitmap panelPause;
    private Bitmap btnQuit;
    private Bitmap btnResume;

    // Game Pause
    private boolean paused = false;

    // Screen properties
    private int screenWidth;
    private int screenHeight;
    private int densityDpi;
    /**
     * A third of the piece size chosen in init, so every piece spans three cells.
     */
    private int cellSize;
    /**
     * Horizontal gap that centres the board: half of the width left over beside it.
     */
    private int leftOffset;
    private int boardWidth;
    private int boardHeight;
    /**
     * Two pixels for each whole multiple of 160 dpi, worked out in init.
     */
    private int edgeSpacing;
    private boolean smallScreen = false;
    /**
     * The smaller of leftOffset and a sixth of a cell.
     */
    private int sideMargin;
    
    private long lastUpdate;
    private PackageManager manager;
    /**
     * Set through setDifficulty; LevelAdapter reads it to count and label levels.
     */
    private short difficulty;
    private int levelId;
    /**
     * Decoded at their resource size rather than through loadScaledBitmap, then wrapped in
     * drawables for the level list.
     */
    private Bitmap greenStarBitmap;
    private Bitmap redStarBitmap;
    private Bitmap padlockBitmap;
    private BitmapDrawable redStar;
    private BitmapDrawable greenStar;
    private BitmapDrawable padlock;
    
    
    private AlertDialog aboutDialog;

    /**
     * Fixed by init at 30 frames per second and at most 5 skipped frames; FpsCounter reads both.
     */
    private int fps;
    private int maxFrameSkips;
    private boolean lowMemory;
    
    private GameAssets() {
    }

    /**
     * Creating the instance does not set it up; init has to be called before the layout and bitmap
     * getters return meaningful values.
     */
    public static GameAssets getInstance() {
        if (instance == null) {
            instance = new GameAssets();
        }
        return instance;
    }

    /**
     * Decodes a drawable and scales it to the on-screen width used for that image,
     * keeping its aspect ratio.
     * 
     * @param resourceId The resource ID of the bitmap to scale
     * @return The scaled bitmap
     */
    private Bitmap loadScaledBitmap(int resourceId) {
        // The same options object is read after decoding to get the image's size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (this.lowMemory) {
            // RGB_565 stores two bytes per pixel instead of four and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), 
                                                     resourceId, options);

        // decodeResource fills outWidth and outHeight with the decoded size.
        float width  = options.outWidth;
        float height = options.outHeight;

        // Kept so the height can follow the new width without distortion.
        float ratio = width / height;

        // Picks the on-screen width: one cell for connectors and axes, three cells for piece
        // images, ten cells for the result note, the full screen for panels, and seven sixteenths
        // of the screen for buttons.
        switch (resourceId) {
            case R.drawable.connector_green:
            case R.drawable.connector_blue:
            case R.drawable.connector_yellow:
            case R.drawable.connector_red:
                width = this.cellSize;
                break;
            case R.drawable.piece_background_switchable:
            case R.drawable.piece_background:
            case R.drawable.piece_selection:
                width = 3 * this.cellSize;
                break;
            case R.drawable.axis_on:
            case R.drawable.axis_off:
                width = this.cellSize;
                break;
            case R.drawable.panel_level_completed:
                width = this.screenWidth;
                break;
            case R.drawable.result_note:
                width = this.cellSize * 10;
                break;
            case R.drawable.btn_level_list:
                // On a 480-pixel-wide screen this gives 30 × 7 = 210 pixels.
                width = (this.screenWidth / 16.0f) * 7.0f;
                break;
            case R.drawable.btn_next_level:
                width = (this.screenWidth / 16.0f) * 7.0f;
                break;
            case R.drawable.panel_pause:
                width = this.screenWidth;
                break;
            case R.drawable.btn_quit:
                width = (this.screenWidth / 16.0f) * 7.0f;
                break;
            case R.drawable.btn_resume:
                width = (this.screenWidth / 16.0f) * 7.0f;
                break;
            // Resources not listed above get no target width.
            default:
                width = 0.0f;
                break;
        }

        // The height is the width divided by ratio, so a 200 × 100 image scaled to a 40-pixel cell
        // becomes 40 × 20. The casts truncate toward zero.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) ( width / ratio ), true);
    }

    public final int getBoardWidth() {
        return boardWidth;
    }

    public final int getBoardHeight() {
        return boardHeight;
    }

    public final int getCellSize() {
        return cellSize;
    }

    public final boolean isSmallScreen() {
        return smallScreen;
    }

    /**
     * Large maps to IAB_BANNER, extra large to IAB_LEADERBOARD, and normal, small or undefined to
     * BANNER.
     */
    public final AdSize getScreenSizeCategory() {
        AdSize category;

        // screenLayout packs several fields together; the mask keeps only the size bits.
        switch (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                category = AdSize.IAB_BANNER;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                category = AdSize.IAB_LEADERBOARD;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            default:
                category = AdSize.BANNER;
        }

        return category;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Only flips the flag; this method does not stop drawing or updates, so callers have to check
     * isPaused.
     */
    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
    }

    public final long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * The bitmap depends only on the sprite's kind, not on its class. EmptyKind yields null, and
     * Sprite.draw skips empty sprites.
     */
    public final Bitmap getSpriteBitmap(Sprite sprite) {
        Bitmap bitmap = null;
        TileKind kind = sprite.getKind();

        if (kind instanceof GreenKind) {
            bitmap = this.connectorGreen;
        } else if (kind instanceof BlueKind) {
            bitmap = this.connectorBlue;
        } else if (kind instanceof YellowKind) {
            bitmap = this.connectorYellow;
        } else if (kind instanceof RedKind) {
            bitmap = this.connectorRed;
        }

        return bitmap;
    }

    /**
     * Returns an empty string when the package manager cannot find this package.
     */
    private String getVersionName() {
        String name = "";
        try {
            name = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }

    public final void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    /**
     * Stores a timestamp supplied by the caller; this class reads it back only through
     * getLastUpdate.
     */
    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Order matters here: the screen size and cell size must be set before loadBitmaps runs at the
     * end, because every scaled width comes from them.
     */
    public final void init(Context context) {
        this.context = context;
        this.manager = context.getPackageManager();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        this.fps = 30;
        this.lowMemory = false;
        this.maxFrameSkips = 5;
        this.holdMs = 400;
        this.densityDpi = displayMetrics.densityDpi;
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // The division happens first: 240 dpi gives 1 × 2 = 2, 320 dpi gives 4, and 120 dpi gives
        // 0.
        this.edgeSpacing = (this.densityDpi / 160) * 2;

        // Largest piece size (a multiple of three cells) for which the board fits the
        // screen width and leaves at least two piece heights free below it
        int pieceSize = this.screenWidth / Board.cols;
        // The size is decreased before the first test, so the first value tested is one below
        // screenWidth / Board.cols. With a 480 × 800 screen and, say, 8 columns and 10 rows, it
        // goes 59, 58, 57 and stops at 57: that is divisible by 3, gives a board 456 pixels wide,
        // and leaves 800 − 570 = 230 pixels below it, which is at least 114.
        do {
            pieceSize--;
        } while (pieceSize % 3 != 0
                || this.screenWidth - Board.cols * pieceSize <= 0
                || this.screenHeight - Board.rows * pieceSize < pieceSize * 2);

        this.boardWidth = Board.cols * pieceSize;
        this.boardHeight = Board.rows * pieceSize;
        // With the 57-pixel piece above, cells are 19 pixels and leftOffset is (480 − 456) / 2 =
        // 12.
        this.cellSize = pieceSize / 3;

        this.leftOffset = (this.screenWidth - this.boardWidth) / 2;

        // Caps the margin at a sixth of a cell: a 19-pixel cell gives 3, which is below a 12-pixel
        // offset, so the margin is 3.
        if (this.leftOffset > (this.cellSize / 6)) {
            this.sideMargin = (this.cellSize / 6);
        } else {
            this.sideMargin = this.leftOffset;
        }

        // Only the small size class sets smallScreen; every other class, extra large included,
        // leaves it false.
        switch (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                this.smallScreen = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            default:
                break;
        }
        
        this.redStarBitmap = BitmapFactory.decodeResource(this.context.getResources(), 
                                                           R.drawable.star_red); 
        this.redStar = new BitmapDrawable(this.redStarBitmap);
        
        this.greenStarBitmap = BitmapFactory.decodeResource(this.context.getResources(), 
                                                            R.drawable.star_green);
        this.greenStar = new BitmapDrawable(this.greenStarBitmap);

        this.padlockBitmap = BitmapFactory.decodeResource(this.context.getResources(), 
                                                           R.drawable.padlock); 
        this.padlock = new BitmapDrawable(this.padlockBitmap);
       
        // Runs last because loadScaledBitmap needs the context, cellSize and screenWidth set
        // above.
        this.loadBitmaps();
    }

    public final void setDifficulty(short difficulty) {
        this.difficulty = difficulty;
    }

    public final int getFps() {
        return fps;
    }

    /**
     * Builds a new dialog on every call and also keeps the latest one in aboutDialog.
     */
    public final AlertDialog createAboutDialog(Context context) {
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        // The text joins string resources with the version name from getVersionName, which is
        // empty when the lookup fails.
        SpannableString string =
            new SpannableString(context.getResources().getString(R.string.app_name)
                                + " - version " + this.getVersionName() +
                                "\nCopyright (c) 2012 "
                                 + context.getResources().getString(R.string.company_name)
                                 + "\n\n"
                                 + context.getResources().getString(R.string.app_name)
                                + " is a puzzle game developed by "
                                + context.getResources().getString(R.string.company_name)
                                + "."
                                + "\n\nFor more information, please visit\n"
                                + context.getResources().getString(R.string.website_without_http)
                                + "\n\nYou can contact us by sending an email to\n"
                                + context.getResources().getString(R.string.company_email));
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // text into spans; the movement method makes them respond to taps.
        Linkify.addLinks(string, Linkify.ALL);
        textView.setText(string);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // These padding values are raw pixels, not density-independent units.
        scrollView.setPadding(14, 2, 10, 12);
        scrollView.addView(textView);
        aboutDialog = new AlertDialog.Builder(context).setIcon(R.drawable.icon)
                                                      .setTitle("About this game")
                                                      .setView(scrollView)
                                                      .setNeutralButton("Close",
                                                              new CloseListener(this)).create();
        return aboutDialog;
    }

    public final int getMaxFrameSkips() {
        return this.maxFrameSkips;
    }

    /**
     * This method is public, but it reads context, cellSize and screenWidth, so it only produces
     * correctly sized images after init. Calling it again rebuilds every image.
     */
    public final void loadBitmaps() {
        this.connectorGreen = this.loadScaledBitmap(R.drawable.connector_green);
        this.connectorBlue = this.loadScaledBitmap(R.drawable.connector_blue);
        this.connectorYellow = this.loadScaledBitmap(R.drawable.connector_yellow);
        this.connectorRed = this.loadScaledBitmap(R.drawable.connector_red);
        this.axisOff = this.loadScaledBitmap(R.drawable.axis_off);
        this.axisOn = this.loadScaledBitmap(R.drawable.axis_on);
        this.pieceBackground = this.loadScaledBitmap(R.drawable.piece_background);
        this.pieceBackgroundSwitchable =
                this.loadScaledBitmap(R.drawable.piece_background_switchable);
        this.pieceSelection = this.loadScaledBitmap(R.drawable.piece_selection);
        this.panelLevelCompleted = this.loadScaledBitmap(R.drawable.panel_level_completed);
        this.btnLevelList = this.loadScaledBitmap(R.drawable.btn_level_list);
        this.btnNextLevel = this.loadScaledBitmap(R.drawable.btn_next_level);
        this.resultNote = this.loadScaledBitmap(R.drawable.result_note);
        this.panelPause = this.loadScaledBitmap(R.drawable.panel_pause);
        this.btnQuit = this.loadScaledBitmap(R.drawable.btn_quit);
        this.btnResume =  this.loadScaledBitmap(R.drawable.btn_resume);
    }

    public final Bitmap getAxisOff() {
        return this.axisOff;
    }

    public final Bitmap getAxisOn() {
        return this.axisOn;
    }

    public final Bitmap getPieceBackgroundSwitchable() {
        return this.pieceBackgroundSwitchable;
    }

    public final Bitmap getPieceSelection() {
        return this.pieceSelection;
    }

    public final Bitmap getPieceBackground() {
        return this.pieceBackground;
    }

    public final Bitmap getPanelLevelCompleted() {
        return this.panelLevelCompleted;
    }

    public final Bitmap getBtnLevelList() {
        return this.btnLevelList;
    }

    public final Bitmap getBtnNextLevel() {
        return this.btnNextLevel;
    }

    public final Bitmap getResultNote() {
        return this.resultNote;
    }

    public final Bitmap getPanelPause() {
        return this.panelPause;
    }

    public final Bitmap getBtnQuit() {
        return this.btnQuit;
    }

    public final Bitmap getBtnResume() {
        return this.btnResume;
    }

    public final BitmapDrawable getGreenStar() {
        return this.greenStar;
    }

    public final BitmapDrawable getPadlock() {
        return this.padlock;
    }

    public final BitmapDrawable getRedStar() {
        return this.redStar;
    }

    public final long getHoldMs() {
        return this.holdMs;
    }

    public final short getDifficulty() {
        return this.difficulty;
    }

    public final int getLevelId() {
        return this.levelId;
    }

    public final int getLeftOffset() {
        return this.leftOffset;
    }

    public final int getSideMargin() {
        return this.sideMargin;
    }

    public final int getEdgeSpacing() {
        return this.edgeSpacing;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }
}
