/*
 * Runs a turn-based business simulation on a J2ME canvas. Each of six buildings has its own tile
 * grid of 5 columns by 17 rows, drawn as staggered tiles under a HUD, and key presses become menu
 * commands that queue construction or demolition jobs. Timing comes from run(), which reschedules
 * itself through callSerially and calls tick() at most every 1.5 seconds; each tick advances the
 * game 30 turns and finishes queued jobs whose countdown reaches 1. screenState (title, run, edit,
 * end) and subState (scene, dialog, build menu, message) together choose what paint draws and
 * which key handler gets input. saveState and loadState must keep the same field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
  /**
   * Tile codes stored in grid; any value below 10 is a building level and indexes images[building]
   * directly, while these larger values are terrain or construction markers.
   */
  private static final byte
    TILE_EMPTY      = 10,
    TILE_CONCRETE   = 11,
    TILE_BUSH       = 13,
    TILE_GRASS      = 14,
    TILE_PLUS       = 15,
    TILE_MINUS      = 16,
    TILE_MOVE       = 17,
    TILE_PLOT       = 19;

  /**
   * Menu commands share one number space with tile codes, because menuItems holds both TILE_*
   * values (set terrain, build, back) and these; MENU_DESTROY and MENU_MOVE equal TILE_MINUS and
   * TILE_MOVE numerically and are only read as menu commands.
   */
  private static final byte
    MENU_DESTROY    = 16,
    MENU_MOVE       = 17,
    MENU_INFO       = 18,
    MENU_MODERN     = 19;

  private static final byte
    SCREEN_EDIT     = 0,
    SCREEN_RUN      = 1,
    SCREEN_TITLE    = 2,
    SCREEN_END      = 3;

  /**
   * Dialog and message sub-states take priority over screenState in paint and keyPressed.
   */
  private static final byte
    STATE_SCENE     = 0,
    STATE_DIALOG    = 1,
    STATE_BUILD     = 2,
    STATE_MESSAGE   = 3;

  /**
   * Building indices, used as the first index of grid, images and thresholds, and as the values of
   * buildingLayout.
   */
  private static final byte
    BUILDING_BANK       = 0,
    BUILDING_HOSTEL     = 1,
    BUILDING_SHOP       = 2,
    BUILDING_STORE      = 3,
    BUILDING_DESIGN     = 4,
    BUILDING_PRODUCTION = 5;

  /**
   * LEVEL_COUNT is the number of grid columns and ROOM_COUNT the number of rows; odd and even rows
   * are offset by HALF_X to give the staggered layout.
   */
  private static final int
    BLOCK_X         = 32,       // horizontální vzdálenost dlaždic
    HALF_X          = 16,       // polovina předchozí hodnoty
    BLOCK_Y         = 8,        // vertikální vzdálenost dlaždic
    IMAGE_HEIGHT    = 16,       // svislý posun kotvy obrázků
    SCENE_SIZE      = 128,      // rozměr vykreslované scény
    LEVEL_COUNT     = 5,
    ROOM_COUNT      = 17;

  public Game game;
  public SkodaSimulationMidlet midlet;

  /**
   * Indexed as grid[building][column][row]; each byte is a tile code or a building level.
   */
  public byte [][] [] grid;
  /**
   * cursorCol and cursorRow address grid in edit mode; buildingType is the building currently
   * shown and edited.
   */
  public int buildingType, cursorCol, cursorRow;

  /**
   * images[0..5] hold the level images of each building; images[6] holds shared sprites: concrete,
   * bush, background pattern, construction marker, cursor, message icon, plot, title image and
   * title caption, in that index order.
   */
  public Image [][] images;
  /**
   * thresholds[building][level] is the first game turn at which that level may be chosen by
   * chooseStep.
   */
  public int [][] thresholds;

  /**
   * Pending StockLevel jobs, each carrying building, column, row and a daysLeft countdown that
   * tick() decrements once per turn.
   */
  public Vector placements;
  private static final int MAX_MENU = 5;
  /**
   * Five slots cover the longest menu onMapKey builds: destroy, move, info, modernise and back on
   * a production line.
   */
  public int [] menuItems;
  public int menuCount, menuSelection;

  public Font font;
  public int menuBackground, menuBorder, menuHighlight;
  public int menuPadding, menuSpacing;
  public Font boldFont;
  public int textColor;
  public int margin;
  /**
   * Time of the last tick in milliseconds; stopTicking sets it to Long.MAX_VALUE so that the
   * elapsed time in run() stays negative and no tick fires.
   */
  public long lastTick;
  public GameScreen dialog;
  // rozmístění budov v mřížce 3 × 2
  public byte [] buildingLayout = {BUILDING_DESIGN, BUILDING_PRODUCTION, BUILDING_SHOP, BUILDING_HOSTEL, BUILDING_STORE, BUILDING_BANK};
  /**
   * Index into game.events of the message shown in STATE_MESSAGE.
   */
  public int messageIndex;

  /**
   * Digits typed since the star key while enteringCode is true.
   */
  public StringBuffer codeInput;
  public boolean enteringCode;
  public byte screenState, subState;

  /**
   * game must exist before initGrid, because grid generation draws random numbers from
   * game.random.
   */
  public GameCanvas (SkodaSimulationMidlet midlet)
  {
    this.midlet = midlet;
    game = new Game (this);
    initImages ();
    initThresholds ();
    initGrid ();
    placements = new Vector ();
    menuItems = new int [MAX_MENU];
    font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    boldFont = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    final int BRIGHT = 0xFFFFFF;
    menuBackground = 0x000000;
    menuBorder = BRIGHT;
    menuHighlight = 0xFFCC33;
    menuPadding = 2;
    menuSpacing = 0;
    textColor = BRIGHT;
    margin = 2;
    // The dialog gets the canvas size less a margin on every side, matching the margin translation
    // used when it is painted.
    dialog = new GameScreen (this, getWidth () - margin * 2, getHeight () - margin * 2);
    buildingType = BUILDING_BANK;
    screenState = SCREEN_TITLE;
    subState = STATE_SCENE;
    codeInput = new StringBuffer ();
  }

  /**
   * Replaces the game, regenerates every grid and drops pending jobs, then goes straight to the
   * running scene rather than the title.
   */
  public final void restart ()
  {
    game = new Game (this);
    initGrid ();
    placements.setSize (0);
    buildingType = BUILDING_BANK;
    screenState = SCREEN_RUN;
    subState = STATE_SCENE;
    enteringCode = false;
  }

  /**
   * Writes, in order: game state, the 6 × 5 × 17 = 510 grid bytes, buildingType, the cursor, the
   * job count and each job, then screenState; loadState reads the same sequence, so both must
   * change together. It also resets subState to the scene.
   */
  public final void saveState (DataOutputStream output)
    throws IOException
  {
    game.save (output);
    for (int i = 0; i < 6; ++i)
      for (int col = 0; col < LEVEL_COUNT; ++col)
        for (int row = 0; row < ROOM_COUNT; ++row)
          output.writeByte (grid [i] [col] [row]);
    output.writeByte (buildingType);
    output.writeByte (cursorCol);
    output.writeByte (cursorRow);
    output.writeInt (placements.size ());
    for (int i = 0; i < placements.size (); ++i)
    {
      final StockLevel constr = (StockLevel) placements.elementAt (i);
      constr.save (output);
    }
    output.writeByte (screenState);
    subState = STATE_SCENE;
  }

  /**
   * Reads fields in exactly the order saveState writes them; cursor values 0 to 16 fit the signed
   * bytes read back.
   */
  public final void loadState (DataInputStream input)
    throws IOException
  {
    game.load (input);
    for (int i = 0; i < 6; ++i)
      for (int col = 0; col < LEVEL_COUNT; ++col)
        for (int row = 0; row < ROOM_COUNT; ++row)
          grid [i] [col] [row] = input.readByte ();
    buildingType = input.readByte ();
    cursorCol = input.readByte ();
    cursorRow = input.readByte ();
    final int count = input.readInt ();
    for (int i = 0; i < count; ++i)
    {
      // Each job is rebuilt from the stream and appended to the existing placements vector.
      final StockLevel constr = new StockLevel (input);
      placements.addElement (constr);
    }
    screenState = input.readByte ();
    enteringCode = false;
  }

  /**
   * Loads every sprite from /img/<building>-<level>.png, for example images[6][4] from
   * /img/6-4.png; a single try block surrounds both loops, so an IOException stops all later loads
   * and leaves those entries null.
   */
  private void initImages ()
  {
    images = new Image [7] [];
    images [0] = new Image [1];
    images [1] = new Image [4];
    images [2] = new Image [4];
    images [3] = new Image [4];
    images [4] = new Image [4];
    images [5] = new Image [4];
    images [6] = new Image [9];
    final StringBuffer filename = new StringBuffer ();
    try
    {
      for (int building = 0; building < 7; ++building)
      {
        for (int level = 0; level < images [building].length; ++level)
        {
          filename.setLength (0);
          filename.append ("/img/");
          filename.append (building);
          filename.append ('-');
          filename.append (level);
          filename.append (".png");
          images [building] [level] = Image.createImage (filename.toString ());
        }
      }
    }
    catch (IOException e)
    {
      System.out.println (e.getMessage ());
    }
  }

  /**
   * The bank has a single level at threshold 0, and every other building shares levels unlocked at
   * turns 0, 9000, 18000 and 27000, that is every 25 years of 360 turns.
   */
  private void initThresholds ()
  {
    thresholds = new int [6] [];
    thresholds [0] = new int [1];
    thresholds [0] [0] = 0;
    thresholds [1] = new int [4];
    thresholds [1] [0] = 0;
    thresholds [1] [1] = 9000;
    thresholds [1] [2] = 18000;
    thresholds [1] [3] = 27000;
    thresholds [2] = new int [4];
    thresholds [2] [0] = 0;
    thresholds [2] [1] = 9000;
    thresholds [2] [2] = 18000;
    thresholds [2] [3] = 27000;
    thresholds [3] = new int [4];
    thresholds [3] [0] = 0;
    thresholds [3] [1] = 9000;
    thresholds [3] [2] = 18000;
    thresholds [3] [3] = 27000;
    thresholds [4] = new int [4];
    thresholds [4] [0] = 0;
    thresholds [4] [1] = 9000;
    thresholds [4] [2] = 18000;
    thresholds [4] [3] = 27000;
    thresholds [5] = new int [4];
    thresholds [5] [0] = 0;
    thresholds [5] [1] = 9000;
    thresholds [5] [2] = 18000;
    thresholds [5] [3] = 27000;
  }

  /**
   * Rows 0, 1 and 16, column 4, and the even rows of column 0 stay empty; every other tile is a
   * bush with chance 1 in 10 and grass otherwise. For example column 0 row 8 is even, so it stays
   * empty, while column 0 row 7 gets terrain.
   */
  private void initGrid ()
  {
    grid = new byte [6] [LEVEL_COUNT] [ROOM_COUNT];
    for (int building = 0; building < 6; ++building)
    {
      for (int level = 0; level < LEVEL_COUNT; ++level)
      {
        for (int room = 0; room < ROOM_COUNT; ++room)
        {
          byte value = TILE_EMPTY;
          // Math.abs of a random int modulo 10 gives 0 to 9, so case 0 is the one-in-ten bush.
          if (room != 0 && room != 1 && room != 16 && level != 4 && (level != 0 || room % 2 != 0))
          {
            switch (Math.abs (game.random.nextInt ()) % 10)
            {
            case 0:
              value = TILE_BUSH;
              break;
            default:
              value = TILE_GRASS;
            }
          }
          grid [building] [level] [room] = value;
        }
      }
    }
    // části budovy banky
    grid [BUILDING_BANK] [2] [6] = 0;
    // Fixed bank tiles set to level 0 form the bank's building, while every other building starts
    // with one plot tile at column 2, row 8.
    grid [BUILDING_BANK] [2] [10] = 0;
    grid [BUILDING_BANK] [1] [8] = 0;
    grid [BUILDING_BANK] [3] [8] = 0;
    grid [BUILDING_BANK] [2] [9] = 0;
    grid [BUILDING_BANK] [1] [9] = 0;
    grid [BUILDING_BANK] [1] [7] = 0;
    grid [BUILDING_HOSTEL] [2] [8] = TILE_PLOT;
    grid [BUILDING_SHOP] [2] [8] = TILE_PLOT;
    grid [BUILDING_STORE] [2] [8] = TILE_PLOT;
    grid [BUILDING_DESIGN] [2] [8] = TILE_PLOT;
    grid [BUILDING_PRODUCTION] [2] [8] = TILE_PLOT;
  }

  /**
   * Advances the game only while the running scene is shown. The game ends on a negative bank
   * balance or at turn 36000, which is 100 years of 360 turns. Each turn counts down every queued
   * job, and a job finishes on the turn its daysLeft is already 1: a plus marker becomes the
   * building level chosen for the current turn and adds capacity, and a minus marker returns to
   * grass and calls allocate. visual is false during the fast-forward in keyPressed to avoid
   * repainting on each call.
   */
  public final void tick (boolean visual)
  {
    if (screenState == SCREEN_RUN && subState == STATE_SCENE)
    {
      // 30 turns per tick, which is one game month per tick.
      final int gamespeed = 30;
      for (int i = 0; i < gamespeed; ++i)
      {
        game.advanceTurn ();
        if (game.bank.balance < 0 || game.turn >= 36000)
        {
          screenState = SCREEN_END;
          return;
        }
        // j only advances when no element is removed, because removeElementAt shifts the next job
        // into slot j.
        for (int j = 0; j < placements.size ();)
        {
          final StockLevel construction = (StockLevel) placements.elementAt (j);
          if (construction.daysLeft == 1)
          {
            final byte v = grid [construction.building] [construction.col] [construction.row];
            if (v == TILE_PLUS)
            {
              grid [construction.building] [construction.col] [construction.row] =
                (byte) chooseStep (construction.building, game.turn);
              switch (construction.building)
              {
              case BUILDING_HOSTEL:
                game.hostel.addCapacity (Settings.hostelCapacity);
                break;
              case BUILDING_SHOP:
                game.shop.addCapacity (Settings.shopCapacity);
                break;
              case BUILDING_STORE:
                game.warehouse.addCapacity (Settings.warehouseCapacity);
                break;
              case BUILDING_DESIGN:
                game.designOffice.addCapacity (Settings.designOfficeCapacity);
                break;
              }
            }
            else if (v == TILE_MINUS)
            {
              grid [construction.building] [construction.col] [construction.row] = TILE_GRASS;
              switch (construction.building)
              {
              case BUILDING_HOSTEL:
                game.hostel.allocate (Settings.hostelCapacity);
                break;
              case BUILDING_SHOP:
                game.shop.allocate (Settings.shopCapacity);
                break;
              case BUILDING_STORE:
                game.warehouse.allocate (Settings.warehouseCapacity);
                break;
              case BUILDING_DESIGN:
                game.designOffice.allocate (Settings.designOfficeCapacity);
                break;
              }
            }
            placements.removeElementAt (j);
          }
          else
          {
            --construction.daysLeft;
            ++j;
          }
        }
      }
    }
    if (visual)
    {
      repaint ();
    }
  }

  /**
   * Finds the highest level whose threshold has passed, then walks down to the lowest level with
   * the same threshold and picks randomly among those tied levels. With the thresholds set here
   * none are tied, so at turn 20000 closest is 2 (18000 ≤ 20000 < 27000) and 2 is returned, while
   * before turn 9000 the result is 0. The bank's single threshold always gives 0.
   */
  private int chooseStep (int building, int time)
  {
    int closest = 0;
    for (int i = 1; i < thresholds [building].length && thresholds [building] [i] <= time; ++i)
    {
      closest = i;
    }
    final int threshold = thresholds [building] [closest];
    int best = closest;
    for (int i = closest - 1; i >= 0 && thresholds [building] [i] == threshold; --i)
    {
      best = i;
    }
    return best == closest ? best : best + Math.abs (game.random.nextInt ()) % (closest - best + 1);
  }

  /**
   * Leaves any menu or dialog for the scene and restarts the tick loop if the running scene is
   * active.
   */
  public final void closeMenu ()
  {
    subState = STATE_SCENE;
    repaint ();
    scheduleTick ();
  }

  /**
   * Updates the production grid as a line changes phase. Type 0 marks a new line at the cursor
   * with a plus marker, or when immediate places its level and moves the lease to phase 2. Type 1
   * does the same with a move marker. Type 4 marks removal with a minus marker, or clears it to
   * grass when immediate. Other types leave the grid unchanged.
   */
  public final void setLineState (Lease lease, byte timerType, boolean immediate)
  {
    switch (timerType)
    {
    case 0:
      if (immediate)
      {
        grid [BUILDING_PRODUCTION] [lease.col] [lease.row] = (byte) chooseStep (BUILDING_PRODUCTION, game.turn);
        lease.changePhase ((byte) 2);
      }
      else
      {
        lease.col = cursorCol;
        lease.row = cursorRow;
        grid [BUILDING_PRODUCTION] [lease.col] [lease.row] = TILE_PLUS;
      }
      break;
    case 1:
      if (immediate)
      {
        grid [BUILDING_PRODUCTION] [lease.col] [lease.row] = (byte) chooseStep (BUILDING_PRODUCTION, game.turn);
        lease.changePhase ((byte) 2);
      }
      else
      {
        grid [BUILDING_PRODUCTION] [lease.col] [lease.row] = TILE_MOVE;
      }
      break;
    case 4:
      if (immediate)
      {
        grid [BUILDING_PRODUCTION] [lease.col] [lease.row] = TILE_GRASS;
      }
      else
      {
        grid [BUILDING_PRODUCTION] [lease.col] [lease.row] = TILE_MINUS;
      }
      break;
    }
  }

  /**
   * Returns the first production line at the given column and row, or null when there is none.
   */
  public final Lease findLine (int x, int y)
  {
    Lease res = null;
    for (int i = 0; i < game.production.lines.size (); ++i)
    {
      final Lease item = (Lease) game.production.lines.elementAt (i);
      if (item.col == x && item.row == y)
      {
        res = item;
        break;
      }
    }
    return res;
  }

  /**
   * Same search as findLine but returns the index in game.production.lines, or -1, for opening
   * dialog pages.
   */
  public final int indexOfLine (int x, int y)
  {
    int index = -1;
    for (int i = 0; i < game.production.lines.size (); ++i)
    {
      final Lease item = (Lease) game.production.lines.elementAt (i);
      if (item.col == x && item.row == y)
      {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Tiles the background pattern over the whole canvas, then centres a 128 × 128 scene and draws
   * rows top to bottom so lower tiles overlap the ones behind them. Progress bars follow:
   * production lines in phases 0, 1 or 4, or queued jobs of the current building. The translation
   * is undone at the end so later HUD drawing uses canvas coordinates.
   */
  private void drawScene (Graphics g, boolean cursor)
  {
    final Image pattern = images [6] [2];
    final int width = getWidth (), height = getHeight (), w = pattern.getWidth (), h = pattern.getHeight ();
    for (int x = 0; x < width; x += w)
    {
      for (int y = 0; y < height; y += h)
      {
        g.drawImage (pattern, x, y, Graphics.TOP | Graphics.LEFT);
      }
    }
    final int dx = (width - SCENE_SIZE) / 2, dy = (height - SCENE_SIZE) / 2;
    g.translate (dx, dy);
    for (int row = 0; row < ROOM_COUNT; ++row)
    {
      for (int level = 0; level < LEVEL_COUNT; ++level)
      {
        final int x = toScreenX (level, row), y = toScreenY (level, row);
        final Image img = imageFor (buildingType, grid [buildingType] [level] [row]);
        if (img != null)
        {
          // Images anchor at their bottom centre, IMAGE_HEIGHT below the tile origin, so taller
          // images extend upward.
          g.drawImage (img, x + HALF_X, y + IMAGE_HEIGHT, Graphics.HCENTER | Graphics.BOTTOM);
        }
      }
    }
    if (buildingType == BUILDING_PRODUCTION)
    {
      for (int i = 0; i < game.production.lines.size (); ++i)
      {
        final Lease item = (Lease) game.production.lines.elementAt (i);
        if (item.phase == 0 || item.phase == 1 || item.phase == 4)
        {
          drawMachineBar (g, item);
        }
      }
    }
    else
    {
      for (int i = 0; i < placements.size (); ++i)
      {
        final StockLevel entry = (StockLevel) placements.elementAt (i);
        if (entry.building == buildingType)
        {
          drawBuildingBar (g, entry);
        }
      }
    }
    if (cursor)
    {
      final int x = toScreenX (cursorCol, cursorRow), y = toScreenY (cursorCol, cursorRow);
      g.drawImage (images [6] [4], x + HALF_X, y + IMAGE_HEIGHT / 2, Graphics.HCENTER | Graphics.BOTTOM);
    }
    g.translate (-dx, -dy);
  }

  /**
   * Values below 10 index the building's level images, so they must stay below
   * images[building].length (1 for the bank, 4 for the rest). Grass and empty tiles return null
   * and are skipped, which lets the background pattern show through.
   */
  private Image imageFor (int building, int v)
  {
    if (v < 10)
    {
      return images [building] [v];
    }
    switch (v)
    {
    case TILE_CONCRETE:
      return images [6] [0];
    case TILE_BUSH:
      return images [6] [1];
    case TILE_PLUS:
    case TILE_MINUS:
    case TILE_MOVE:
      return images [6] [3];
    case TILE_PLOT:
      return images [6] [6];
    default:
      return null;
    }
  }

  /**
   * Even rows shift left by half a block. For example column 2, row 8 gives x = 64 − 16 = 48, and
   * toScreenY gives y = 7 × 8 = 56.
   */
  private int toScreenX (int level, int room)
  {
    int x = level * BLOCK_X;
    if (room % 2 == 0)
    {
      x -= HALF_X;
    }
    return x;
  }

  private int toScreenY (int level, int room)
  {
    return (room - 1) * BLOCK_Y;
  }

  /**
   * Drawing priority is dialog, title, message, end screen, edit scene, then running scene; each
   * branch returns once it has drawn.
   */
  public final void paint (Graphics g)
  {
    if (subState == STATE_DIALOG)
    {
      g.setColor (0);
      g.fillRect (0, 0, getWidth (), getHeight ());
      g.translate (margin, margin);
      dialog.paint (g);
      g.translate (-margin, -margin);
      return;
    }
    if (screenState == SCREEN_TITLE)
    {
      final Image image = images [6] [7];
      final Image caption = images [6] [8];
      // The title image, a 10-pixel gap and the caption are stacked as one block and centred
      // vertically.
      final int totalHeight = (image.getHeight () + 10 + caption.getHeight ());
      final int centerY = (getHeight () - totalHeight) / 2;
      g.setColor (0xFFFFFF);
      g.fillRect (0, 0, getWidth (), getHeight ());
      g.drawImage (image, getWidth () / 2, centerY, Graphics.HCENTER | Graphics.TOP);
      g.drawImage (caption, getWidth () / 2, centerY + totalHeight, Graphics.HCENTER | Graphics.BOTTOM);
      return;
    }
    if (subState == STATE_MESSAGE)
    {
      drawMessage (g);
      return;
    }
    if (screenState == SCREEN_END)
    {
      drawEndScreen (g);
      return;
    }
    if (screenState == SCREEN_EDIT)
    {
      switch (subState)
      {
      case STATE_SCENE:
        drawScene (g, true);
        drawHud (g);
        break;
      case STATE_BUILD:
        drawScene (g, false);
        drawHud (g);
        drawMenu (g);
        break;
      }
      return;
    }
    if (screenState == SCREEN_RUN)
    {
      switch (subState)
      {
      case STATE_SCENE:
        drawScene (g, false);
        drawHud (g);
        break;
      }
    }
  }
  /**
   * Picks a label for each menu item, sizes a box to the widest label plus a 1-pixel border and
   * padding on each side, and centres it. The height subtracts the font's descent below the
   * baseline once, trimming the empty space under the last line.
   */
  private void drawMenu (Graphics g)
  {
    final int itemHeight = font.getHeight ();
    int maxWidth = 0;
    final String [] labels = new String [MAX_MENU];
    for (int i = 0; i < menuCount; ++i)
    {
      switch (menuItems [i])
      {
      case TILE_EMPTY:
        labels [i] = "Zpět";
        break;
      case TILE_CONCRETE:
        labels [i] = "Beton";
        break;
      case TILE_BUSH:
        labels [i] = "Keř";
        break;
      case TILE_GRASS:
        labels [i] = "Tráva";
        break;
      case TILE_PLUS:
        labels [i] = buildingType == BUILDING_PRODUCTION ? "Nová linka" : "Nová budova";
        break;
      case MENU_DESTROY:
        labels [i] = buildingType == BUILDING_PRODUCTION ? "Zrušit linku" : "Zrušit budovu";
        break;
      case MENU_MOVE:
        labels [i] = "Přestavět linku";
        break;
      case MENU_MODERN:
        labels [i] = "Modernizace";
        break;
      case MENU_INFO:
        labels [i] = "Informace o lince";
        break;
      }
      maxWidth = Math.max (maxWidth, font.stringWidth (labels [i]));
    }
    final int width = 2 + menuPadding * 2 + maxWidth;
    final int height = 2 + menuPadding * 2 + menuCount * itemHeight + (menuCount - 1) * menuSpacing - (itemHeight - font.getBaselinePosition ());
    g.translate ((getWidth () - width) / 2, (getHeight () - height) / 2);
    g.setColor (menuBackground);
    g.fillRect (0, 0, width, height);
    g.setColor (menuBorder);
    g.drawRect (0, 0, width, height);
    g.setFont (font);
    int y = 1 + menuPadding;
    final int x = 1 + menuPadding;
    for (int i = 0; i < menuCount; ++i)
    {
      g.setColor (i == menuSelection ? menuHighlight : menuBorder);
      g.drawString (labels [i], x, y, Graphics.TOP | Graphics.LEFT);
      y += itemHeight + menuSpacing;
    }
  }

  /**
   * Text depends on the event type; types outside 2 to 7 leave text null. The header shows the
   * 1-based message position out of the total number of events.
   */
  private void drawMessage (Graphics g)
  {
    String text = null;
    final Event ev = (Event) game.events.elementAt (messageIndex);
    switch (ev.type)
    {
    case 2:
      text = Money.fillOne ("Model {0} je připraven ke konstrukci.", ((Model) ev.target).name);
      break;
    case 3:
      text = Money.fillOne ("Model {0} je připraven k~výrobě.", ((Model) ev.target).name);
      break;
    case 4:
      text = "Sklad je zaplněný.";
      break;
    case 5:
      text = Money.fillOne ("Ve skladu chybí materiál pro výrobu modelu {0}.", ((Model) ev.target).name);
      break;
    case 6:
      text = "Prodejna je zaplněná.";
      break;
    case 7:
      text = Money.fillOne ("Linka vyrábějící model {0} stojí, neboť není dostatek dělníků.", ((Model) ev.target).name);
      break;
    }
    final String header = Money.fillTwo ("Zpráva {0} z {1}", Integer.toString (messageIndex + 1), Integer.toString (game.events.size ()));
    g.setColor (menuBackground);
    g.fillRect (0, 0, getWidth (), getHeight ());
    g.translate (margin, margin);
    dialog.menu.begin (g, 0);
    dialog.menu.drawHeading (header);
    dialog.menu.newLine ();
    dialog.menu.drawWrapped (text, getWidth () - margin * 2);
    dialog.menu.end ();
    g.translate (-margin, -margin);
  }

  /**
   * Splits the turn count into 360-turn years, 30-turn months and days. For example turn 400 gives
   * year 1, month 1, day 10, shown as 11.2. with the year added to a fixed base. Arrows then point
   * toward the neighbouring buildings in the 3 × 2 layout.
   */
  private void drawHud (Graphics g)
  {
    int temp = game.turn;
    final int year = temp / 360;
    temp -= year * 360;
    final int month = temp / 30;
    temp -= month * 30;
    final int day = temp;
    String date;
    {
      final StringBuffer buffer = new StringBuffer ();
      buffer.append (day + 1); buffer.append ('.');
      buffer.append (month + 1); buffer.append ('.');
      buffer.append (year + 1905);
      date = buffer.toString ();
    }
    final String counter = Money.formatPlain (game.bank.balance, 0);
    String area = null;
    switch (buildingType)
    {
    case BUILDING_BANK:
      area = "Banka";
      break;
    case BUILDING_HOSTEL:
      area = "Ubytovna";
      break;
    case BUILDING_SHOP:
      area = "Prodej";
      break;
    case BUILDING_STORE:
      area = "Sklad";
      break;
    case BUILDING_DESIGN:
      area = "Konstrukce";
      break;
    case BUILDING_PRODUCTION:
      area = "Výroba";
      break;
    }
    g.setFont (boldFont);
    g.setColor (textColor);
    g.drawString (counter, 2, 2, Graphics.TOP | Graphics.LEFT);
    g.drawString (area, 2, getHeight () - 2, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString (date, getWidth () - 2, getHeight () - 2, Graphics.BOTTOM | Graphics.RIGHT);
    if (game.events.size () > 0)
    {
      final String text = Integer.toString (game.events.size ());
      final int textWidth = boldFont.stringWidth (text);
      // The message icon sits 2 pixels left of the event count, which is right-aligned 2 pixels
      // from the edge.
      g.drawImage (images [6] [5], getWidth () - 4 - textWidth, 2, Graphics.TOP | Graphics.RIGHT);
      g.drawString (text, getWidth () - 2, 2, Graphics.TOP | Graphics.RIGHT);
    }
    g.setColor (0xDD0000);
    for (int i = 0; i < 6; ++i)
    {
      if (buildingLayout [i] != buildingType)
      {
        continue;
      }
      // Arrow codes: 2 points left, 1 up, 5 right and 6 down. Indices 0 and 3 are the left column,
      // 2 and 5 the right column, 0 to 2 the top row and 3 to 5 the bottom row.
      if (i != 0 && i != 3)
      {
        drawArrow (g, 2, getHeight () / 2, 2);
      }
      if (i >= 3)
      {
        drawArrow (g, getWidth () / 2, 2, 1);
      }
      if (i != 2 && i != 5)
      {
        drawArrow (g, getWidth () - 3, getHeight () / 2, 5);
      }
      if (i < 3)
      {
        drawArrow (g, getWidth () / 2, getHeight () - 3, 6);
      }
      break;
    }
  }

  /**
   * Chooses the win or loss text from isGameWon and draws it as a wrapped page inside the margins.
   */
  private void drawEndScreen (Graphics g)
  {
    String text;
    final boolean won = isGameWon ();
    if (won)
    {
      text = "Gratulujeme, úkol úspěšně vyrábět vozy Korvana po dobu 100 let byl splněn.";
    }
    else
    {
      text = "Bohužel, úkol úspěšně vyrábět vozy Korvana po dobu 100 let nebyl splněn.";
    }
    g.setColor (0);
    g.fillRect (0, 0, getWidth (), getHeight ());
    g.translate (margin, margin);
    dialog.menu.begin (g, 0);
    dialog.menu.drawHeading ("Konec hry");
    dialog.menu.newLine ();
    dialog.menu.drawWrapped (text, getWidth () - margin * 2);
    g.translate (-margin, -margin);
  }

  /**
   * In the running scene the star key starts code entry. Each digit is appended, and a buffer
   * equal to one of two fixed sequences either deposits money or fast-forwards 1800 turns,
   * stopping early if a tick ends the game. A prefix of either sequence keeps entry open. Any
   * other key or a non-matching digit cancels entry and falls through to normal handling.
   */
  public final void keyPressed (int keyCode)
  {
    if (screenState == SCREEN_RUN && subState == STATE_SCENE)
    {
      if (enteringCode)
      {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
          final String code_money = "2766639";
          final String code_time = "278463";
          codeInput.append (keyCode - KEY_NUM0);
          final String value = codeInput.toString ();
          if (value.equals (code_money))
          {
            game.bank.deposit (Money.units (1000000));
            enteringCode = false;
            return;
          }
          else if (value.equals (code_time))
          {
            final int target = game.turn + 1800;
            while (game.turn < target && screenState == SCREEN_RUN)
            {
              tick (false);
            }
            enteringCode = false;
            return;
          }
          if (code_money.startsWith (value) || code_time.startsWith (value))
          {
            return;
          }
          enteringCode = false;
        }
        else
        {
          enteringCode = false;
        }
      }
      else if (keyCode == KEY_STAR)
      {
        enteringCode = true;
        codeInput.setLength (0);
        return;
      }
    }
    // After code entry, keys go to the dialog, message, edit or navigation handler according to
    // subState and screenState, and the canvas repaints.
    if (subState == STATE_DIALOG)
    {
      onDialogKey (keyCode);
    }
    else if (subState == STATE_MESSAGE)
    {
      onMessageKey (keyCode);
    }
    else if (screenState == SCREEN_EDIT)
    {
      if (subState == STATE_SCENE)
      {
        onMapKey (keyCode);
      }
      else if (subState == STATE_BUILD)
      {
        onBuildKey (keyCode);
      }
    }
    else if (screenState == SCREEN_RUN)
    {
      if (subState == STATE_SCENE)
      {
        onNavigationKey (keyCode);
      }
    }
    repaint ();
  }

  /**
   * The pound key acts as fire. Arrows step through messages within 0 to events.size() − 1, and
   * fire clears every event and returns to the scene.
   */
  private void onMessageKey (int keyCode)
  {
    int direction = getGameAction (keyCode);
    if (keyCode == KEY_POUND)
    {
      direction = FIRE;
    }
    switch (direction)
    {
    case UP:
    case LEFT:
      if (messageIndex > 0)
      {
        --messageIndex;
      }
      break;
    case DOWN:
    case RIGHT:
      if (messageIndex < game.events.size () - 1)
      {
        ++messageIndex;
      }
      break;
    case FIRE:
      game.events.setSize (0);
      subState = STATE_SCENE;
      if (screenState == SCREEN_RUN)
      {
        scheduleTick ();
      }
      break;
    }
  }

  /**
   * UP and DOWN wrap around the menu; for example with three items, UP from 0 selects 2. Fire runs
   * the selected command. New or removed buildings charge or refund capacity, put a plus or minus
   * marker on the grid and queue a StockLevel job whose length is the cost in whole units; tick()
   * completes it later. Production commands instead open dialog pages for the line under the
   * cursor.
   */
  private void onBuildKey (int keyCode)
  {
    final int direction = getGameAction (keyCode);
    if (direction == UP)
    {
      menuSelection = menuSelection == 0 ? menuCount - 1 : menuSelection - 1;
      return;
    }
    if (direction == DOWN)
    {
      menuSelection = menuSelection == menuCount - 1 ? 0 : menuSelection + 1;
      return;
    }
    if (direction == FIRE)
    {
      final int command = menuItems [menuSelection];
      // Terrain commands write the tile code straight into the grid.
      if (command == TILE_CONCRETE || command == 12 || command == TILE_BUSH || command == TILE_GRASS)
      {
        grid [buildingType] [cursorCol] [cursorRow] = (byte) command;
        subState = STATE_SCENE;
      }
      else if (command == TILE_PLUS)
      {
        if (buildingType == BUILDING_PRODUCTION)
        {
          dialog.openPage (BUILDING_PRODUCTION, (byte) 10, -1);
          subState = STATE_DIALOG;
        }
        else
        {
          long cost = 0;
          switch (buildingType)
          {
          case BUILDING_HOSTEL:
            cost = game.hostel.consume (Settings.hostelCapacity);
            break;
          case BUILDING_SHOP:
            cost = game.shop.consume (Settings.shopCapacity);
            break;
          case BUILDING_STORE:
            cost = game.warehouse.consume (Settings.warehouseCapacity);
            break;
          case BUILDING_DESIGN:
            cost = game.designOffice.consume (Settings.designOfficeCapacity);
            break;
          }
          grid [buildingType] [cursorCol] [cursorRow] = TILE_PLUS;
          placements.addElement (new StockLevel (buildingType, cursorCol, cursorRow, Money.toWhole (cost)));
          subState = STATE_SCENE;
        }
      }
      else if (command == MENU_DESTROY)
      {
        if (buildingType == BUILDING_PRODUCTION)
        {
          final Lease item = findLine (cursorCol, cursorRow);
          // Phase 4 marks the line for removal; the lease is expected to exist, since MENU_DESTROY
          // on production is only offered on a building tile.
          item.changePhase ((byte) 4);
          subState = STATE_SCENE;
        }
        else
        {
          long cost = 0;
          switch (buildingType)
          {
          case BUILDING_HOSTEL:
            cost = game.hostel.removeCapacity (Settings.hostelCapacity);
            break;
          case BUILDING_SHOP:
            cost = game.shop.removeCapacity (Settings.shopCapacity);
            break;
          case BUILDING_STORE:
            cost = game.warehouse.removeCapacity (Settings.warehouseCapacity);
            break;
          case BUILDING_DESIGN:
            cost = game.designOffice.removeCapacity (Settings.designOfficeCapacity);
            break;
          }
          grid [buildingType] [cursorCol] [cursorRow] = TILE_MINUS;
          placements.addElement (new StockLevel (buildingType, cursorCol, cursorRow, Money.toWhole (cost)));
          subState = STATE_SCENE;
        }
      }
      else if (command == MENU_MOVE)
      {
        final int index = indexOfLine (cursorCol, cursorRow);
        dialog.openPage (BUILDING_PRODUCTION, (byte) 14, index);
        subState = STATE_DIALOG;
      }
      else if (command == MENU_INFO)
      {
        final int index = indexOfLine (cursorCol, cursorRow);
        dialog.openPage (BUILDING_PRODUCTION, (byte) 9, index);
        subState = STATE_DIALOG;
      }
      else if (command == MENU_MODERN)
      {
        // Modernising raises the tile by one level; onMapKey offers it only when the level is
        // below the one chooseStep gives for the current turn.
        final byte v = grid [buildingType] [cursorCol] [cursorRow];
        grid [buildingType] [cursorCol] [cursorRow] = (byte) (v + 1);
        subState = STATE_SCENE;
      }
      else if (command == TILE_EMPTY)
      {
        subState = STATE_SCENE;
      }
      scheduleTick ();
    }
  }

  /**
   * The 0 key returns to the running scene and restarts ticks, and pound opens the message list if
   * there are events. Fire builds a context menu for the tile under the cursor and switches to it
   * only when at least one item was added, with Back appended last. Arrow keys move the cursor
   * across the staggered grid.
   */
  private void onMapKey (int keyCode)
  {
    int direction = getGameAction (keyCode);
    if (keyCode == KEY_NUM0)
    {
      screenState = SCREEN_RUN;
      scheduleTick ();
    }
    else if (keyCode == KEY_POUND)
    {
      if (game.events.size () > 0)
      {
        subState = STATE_MESSAGE;
        messageIndex = 0;
      }
    }
    else if (direction == FIRE)
    {
      menuCount = 0;
      menuSelection = 0;
      final byte v = grid [buildingType] [cursorCol] [cursorRow];
      // Each terrain option is offered only when the tile is not already that terrain.
      if (v == 12 || v == TILE_BUSH || v == TILE_GRASS)
      {
        menuItems [menuCount++] = TILE_CONCRETE;
      }
      if (v == TILE_CONCRETE || v == 12 || v == TILE_GRASS)
      {
        menuItems [menuCount++] = TILE_BUSH;
      }
      if (v == TILE_CONCRETE || v == 12 || v == TILE_BUSH)
      {
        menuItems [menuCount++] = TILE_GRASS;
      }
      if (buildingType != BUILDING_BANK)
      {
        if (v == TILE_CONCRETE || v == 12 || v == TILE_BUSH || v == TILE_GRASS || v == TILE_PLOT)
        {
          menuItems [menuCount++] = TILE_PLUS;
        }
        // Building tiles can be destroyed only when the building reports enough room to give up
        // one unit of capacity; production lines can always be destroyed.
        if (v < 10)
        {
          boolean ability = false;
          switch (buildingType)
          {
          case BUILDING_HOSTEL:
            ability = game.hostel.hasRoom (Settings.hostelCapacity);
            break;
          case BUILDING_SHOP:
            ability = game.shop.hasRoom (Settings.shopCapacity);
            break;
          case BUILDING_STORE:
            ability = game.warehouse.hasRoom (Settings.warehouseCapacity);
            break;
          case BUILDING_DESIGN:
            ability = game.designOffice.hasRoom (Settings.designOfficeCapacity);
            break;
          case BUILDING_PRODUCTION:
            ability = true;
            break;
          }
          if (ability)
          {
            menuItems [menuCount++] = MENU_DESTROY;
          }
          if (buildingType == BUILDING_PRODUCTION)
          {
            menuItems [menuCount++] = MENU_MOVE;
            menuItems [menuCount++] = MENU_INFO;
          }
          if (v < chooseStep (buildingType, game.turn))
          {
            menuItems [menuCount++] = MENU_MODERN;
          }
        }
      }
      if (menuCount > 0)
      {
        menuItems [menuCount++] = TILE_EMPTY;
        subState = STATE_BUILD;
      }
    }
    else{
      // Neighbours depend on row parity: UP and LEFT keep the column on odd rows and step left on
      // even ones, while RIGHT and DOWN step right on odd rows and keep the column on even ones.
      // For example from column 1, odd row 7, RIGHT moves to column 2, row 6.
      int dx = 0, dy = 0;
      final boolean odd = cursorRow % 2 == 1;
      if (direction == UP)
      {
        dx = odd ? 0 : -1;
        dy = -1;
      }
      else if (direction == RIGHT)
      {
        dx = odd ? 1 : 0;
        dy = -1;
      }
      else if (direction == LEFT)
      {
        dx = odd ? 0 : -1;
        dy = 1;
      }
      else if (direction == DOWN)
      {
        dx = odd ? 1 : 0;
        dy = 1;
      }
      final int room = cursorCol + dx, row = cursorRow + dy;
      // The move is ignored when it leaves the grid or lands on an empty tile, so the cursor stays
      // on drawable ground.
      if (room >= 0 && room <= LEVEL_COUNT - 1 && row >= 0 && row <= ROOM_COUNT - 1 && grid [buildingType] [room] [row] != TILE_EMPTY)
      {
        cursorCol = room;
        cursorRow = row;
      }
    }
  }

  /**
   * The 0 key enters edit mode for any building except the bank, with the cursor at column 2, row
   * 8, where each non-bank building has its starting plot. Fire opens the building's first dialog
   * page. Arrows move between buildings in the 3 × 2 buildingLayout, staying put at an edge; for
   * example the shop at index 2 moves DOWN to the bank at index 5, and RIGHT leaves it in place.
   */
  private void onNavigationKey (int keyCode)
  {
    int direction = getGameAction (keyCode);
    if (keyCode == KEY_NUM0)
    {
      if (buildingType != BUILDING_BANK)
      {
        screenState = SCREEN_EDIT;
        cursorCol = LEVEL_COUNT / 2;
        cursorRow = ROOM_COUNT / 2;
      }
    }
    else if (keyCode == KEY_POUND)
    {
      if (game.events.size () > 0)
      {
        subState = STATE_MESSAGE;
        messageIndex = 0;
      }
    }
    else if (direction == FIRE)
    {
      dialog.openPage ((byte) buildingType, (byte) 0, -1);
      subState = STATE_DIALOG;
    }
    else
    {
      for (int i = 0; i < 6; ++i)
      {
        if (buildingLayout [i] != buildingType)
        {
          continue;
        }
        int index = i;
        switch (direction)
        {
        case UP:
          if (index >= 3)
          {
            index -= 3;
          }
          break;
        case DOWN:
          if (index < 3)
          {
            index += 3;
          }
          break;
        case LEFT:
          if (index != 0 && index != 3)
          {
            --index;
          }
          break;
        case RIGHT:
          if (index != 2 && index != 5)
          {
            ++index;
          }
          break;
        }
        buildingType = buildingLayout [index];
        break;
      }
    }
  }

  private void onDialogKey (int keyCode)
  {
    final int direction = getGameAction (keyCode);
    dialog.handleKey (direction);
  }

  /**
   * Keeps itself alive by re-queueing through callSerially while the running scene is active, and
   * ticks once at least 1500 ms have passed. The loop ends as soon as another screen or sub-state
   * is entered.
   */
  public final void run ()
  {
    if (screenState != SCREEN_RUN || subState != STATE_SCENE)
    {
      return;
    }
    final long time = System.currentTimeMillis ();
    if (time - lastTick >= 1500L)
    {
      lastTick = time;
      tick (true);
    }
    midlet.display.callSerially (this);
  }

  /**
   * Resets lastTick so the first tick comes 1.5 s later, then starts the loop; on the title screen
   * run() returns at once.
   */
  public final void scheduleTick ()
  {
    if (screenState == SCREEN_TITLE || screenState == SCREEN_RUN && subState == STATE_SCENE)
    {
      lastTick = System.currentTimeMillis ();
      midlet.display.callSerially (this);
    }
  }

  /**
   * Leaves a running loop queued but makes run() skip ticks until scheduleTick resets lastTick.
   */
  public final void stopTicking ()
  {
    lastTick = Long.MAX_VALUE;
  }

  public final void showNotify ()
  {
    scheduleTick ();
    super.showNotify ();
  }

  public final void hideNotify ()
  {
    stopTicking ();
    super.hideNotify ();
  }

  /**
   * Draws four strokes of length 0, 2, 4 and 6 pixels, stepping one pixel per stroke, so the
   * strokes widen into a small triangle. Codes 1 and 6 stack horizontal strokes downward or
   * upward, giving tips that point up or down; other codes stack vertical strokes, rightward for 2
   * (pointing left) and leftward otherwise (pointing right).
   */
  private void drawArrow (Graphics g, int x, int y, int direction)
  {
    g.setColor (menuHighlight);
    for (int i = 0; i < 7; i+=2)
    {
      if (direction == 1 || direction == 6)
      {
        g.drawLine (x, y, x + i, y);
        --x;
        if (direction == 1)
        {
          ++y;
        }
        else
        {
          --y;
        }
      }
      else
      {
        g.drawLine (x, y, x, y + i);
        --y;
        if (direction == 2)
        {
          ++x;
        }
        else
        {
          --x;
        }
      }
    }
  }

  /**
   * A 28 × 4 bar sits above the tile; the black right-hand part is proportional to the days left.
   * For example 5 of 10 days left gives w = 14.
   */
  private void drawBuildingBar (Graphics g, StockLevel site)
  {
    final int lx = toScreenX (site.col, site.row) + 2, ly = toScreenY (site.col, site.row) - 6;
    final int width = 28, height = 4;
    final int w = width * site.daysLeft / site.days;
    g.setColor (0x669966);
    g.fillRect (lx, ly, width, height);
    g.setColor (0x000000);
    g.fillRect (lx + width - w, ly, w, height);
    g.setColor (0xFFFFFF);
    g.drawRect (lx, ly, width, height);
  }

  /**
   * Same bar as drawBuildingBar, filled from the line's phase timer against its initial timer,
   * both converted to whole units first.
   */
  private void drawMachineBar (Graphics g, Lease item)
  {
    final int lx = toScreenX (item.col, item.row) + 2, ly = toScreenY (item.col, item.row) - 6;
    final int width = 28, height = 4;
    final int w = Money.toWhole (item.phaseTimer) * width / Money.toWhole (item.initialTimer);
    g.setColor (0x669966);
    g.fillRect (lx, ly, width, height);
    g.setColor (0x000000);
    g.fillRect (lx + width - w, ly, w, height);
    g.setColor (0xFFFFFF);
    g.drawRect (lx, ly, width, height);
  }

  /**
   * The game counts as won with a non-negative balance and at least 10 shop items that have sold
   * at least once.
   */
  private boolean isGameWon ()
  {
    if (game.bank.balance < 0)
    {
      return false;
    }
    int sold = 0;
    for (int i = 0; i < game.shop.items.size (); ++i)
    {
      final Lease item = (Lease) game.shop.items.elementAt (i);
      if (item.totals.sold > 0)
      {
        ++sold;
      }
    }
    if (sold >= 10)
    {
      return true;
    }
    return false;
  }
}
