/*
 * Keeps a static list of MenuPanel screens with one current screen, draws that screen over a
 * background, and routes each frame's key and pointer input to it. Every screen switch follows the
 * same path: clearScreens, addScreen, resize, then setting currentScreen, so list sizing,
 * selection and the current screen stay in step. The handle, update and show methods take server
 * replies split on '#', '|' and ',', rebuild or cast currentScreen to the screen type the reply
 * expects, and write the parsed fields into it. Game state passes between these calls through
 * static fields of other screen classes and through opponentName, myScore and oppScore on the single
 * instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Used as a single instance obtained through getInstance; most state is static, so the
 * per-instance fields (size, scroll position, scores carried between games, invite text) live on
 * that one object.
 */
public final class GameController {

    /**
     * Height of the title band, set by setSize to the font height plus 3 pixels.
     */
    public static int headerHeight;
    /**
     * Font height from TextUtil, refreshed on every setSize call.
     */
    public static int topMargin;
    /**
     * Number of screens that fit across while the list is visible: (width - 40) / 60, or divided
     * by 40 below 176 pixels wide, capped at the item count; 240 wide gives 200 / 60 = 3, and 128
     * wide gives 88 / 40 = 2.
     */
    public static int maxVisible;
    public static GameController instance;
    /**
     * Open screens, unique by pendingText; currentIndex indexes into this vector and
     * currentScreen is normally the element at that index.
     */
    public static Vector items = new Vector();
    /**
     * Screen that receives paint, input and every server-reply handler below; many handlers cast
     * it, so its type has to match the reply being handled.
     */
    public static MenuPanel currentScreen;
    /**
     * Index of the current screen in items, kept inside 0..size-1 by navigateList and
     * removeScreen.
     */
    public static int   currentIndex;
    public int width;
    public int height;
    /**
     * First visible index in items; pageIndex moves together with it.
     */
    public int scrollOffset;
    /**
     * Number of screens shown, trimmed to maxVisible while the list is visible.
     */
    public int shownCount;
    /**
     * Image drawn centred behind every screen; the show methods swap it between tableBackground
     * and MenuPanel.bkgImage.
     */
    public static Image background;
    public static Image tableBackground;
    /**
     * While true, handleInput still passes keys to the current screen but skips item handling and
     * list navigation; handleJoinRoom clears it.
     */
    public static boolean inputLocked;
    /**
     * Turns on the header, the 20-pixel clip in paint and the maxVisible calculation; clearScreens
     * resets it to false.
     */
    public static boolean listVisible;
    /**
     * Lobby kept between showLobby calls so its room list survives; showHome sets it back to null.
     */
    public static RoomListScreen lobbyScreen;

    /**
     * Danh sách ảnh avatar nhận từ server
     */
    public static Vector avatarImages = new Vector();

    /**
     * Mã của từng avatar, cùng thứ tự với avatarImages
     */
    public static Vector avatarIds = new Vector();
    /**
     * Stepped up and down together with scrollOffset in navigateList and removeScreen.
     */
    public int pageIndex;
    public static int[] seatColors;
    /**
     * Per-frame tick counted in handleInput, wrapping back to 0 at 10000.
     */
    public static int frameCounter;
    /**
     * 0 while music is stopped and 1 while it plays; only toggleMusic flips it.
     */
    public static int musicOn;
    public static String[] soundLabels;

    /**
     * Tên đối thủ trong bàn hiện tại
     */
    public String opponentName = "";
    /**
     * Carry my score and the opponent's (or scoreLeft and scoreRight on a
     * GameBoardScreen) from handleTableSetup into the next handleGameStart; joins and table
     * changes set them back to 0.
     */
    public int   myScore;
    public int   oppScore;
    /**
     * Invite text saved by handleInviteReply; the accept and refuse actions read this field when
     * pressed, so a newer invite replaces what they send.
     */
    public String pendingMessage = "";
    /**
     * Set while an incoming invite waits for an answer; handleTableJoin, handleInviteCancel and
     * handleInviteDecline clear it.
     */
    public static boolean inviteActive;
    /**
     * Counts calls to showLoginError; from the third call on, the reply is always the register
     * prompt.
     */
    public int loginAttempts = 0;
    /**
     * Set by markSecurityError and consumed by the next loadRegisterImage, which shows the error
     * once and clears it.
     */
    public boolean securityFailed = false;

    static {
        // Runs once at class load; the two images are loaded only while background is still null.
        try {
            if ( background == null ) {
                background = Image.createImage( "/img/bkg.png" );
                tableBackground = Image.createImage( "/img/tableback.png" );
            }
        }
        catch( Exception e )
        {
            // On a load failure the images may stay null, and the assignments after the catch
            // still run.
            System.out.println( "loi load image" );
        }
        seatColors   = new int[]{ 0xDEFEFF, 0xC0FBFD, 0xAEFAFD };
        frameCounter = 0;
        musicOn      = 0;
        soundLabels  = new String[]{ "Bật âm thanh", "Tắt âm thanh" };
        inviteActive = false;
    }

    /**
     * Khởi tạo GameController.
     *
     * @param  widthpx      Chiều rộng.
     * @param  heightpx      Chiều cao.
     */
    public final void init( int widthpx, int heightpx )
    {
        // Size comes first so width, height and the header metrics exist before showHome builds
        // and resizes the login screen.
        setSize( widthpx, heightpx );
        currentIndex = 0;

        // chọn kiểu bố trí theo softkey và dòng máy
        String platform = System.getProperty("microedition.platform");
        // Layout code is 1 when GameCanvas reports the soft-key layout, otherwise 0 when the
        // platform property contains "nokia" in any case, otherwise 2; a missing property also
        // gives 2.
        int      layout = GameCanvas.softKeyLayout ? 1 :
                  ((platform != null) && (platform.toLowerCase().indexOf("nokia") != -1)) ? 0 : 2;
        TextField.setLayoutMode( layout );
        // Every session starts on the login screen.
        showHome();
    }

    /**
     * Set kích thước của màn hình.
     *
     * @param  widthpx        Chiều rộng.
     * @param  heightpx        Chiều cao.
     */
    private void setSize( int widthpx, int heightpx )
    {
        width      = widthpx;
        height      = heightpx;
        topMargin   = TextUtil.getFontHeight();
        // Header and bottom bar are both 3 pixels taller than a text line, so a 14-pixel font
        // gives 17.
        headerHeight = topMargin + 3;
        UiUtils.bottomBarHeight  = topMargin + 3;
    }

    /**
     * Thêm một node vào
     *
     * @param  node        node.
     */
    public final void addScreen( MenuPanel node )
    {
        // Recreates the vector if it was set to null, so adding never works on a missing list.
        if( items == null )
        {
            items = new Vector();
        }
        // Duplicates are decided by pendingText: a screen whose text equals one already listed is
        // dropped and nothing else changes, not even lastKeyCode.
        for( int i = 0; i < items.size(); i++ )
        {
            if( ( ( MenuPanel )items.elementAt( i ) ).pendingText.equals( node.pendingText ) )
            {

                return;
            }
        }
        items.addElement( node );
        // shownCount starts as the full count and is trimmed below only when the list is visible.
        shownCount = items.size();
        if( listVisible )
        {
            int w = 60;
            if( width < 176 ) w = 40;
            // Same sizing rule as resize; with width 176 and three items, (176 - 40) / 60 = 2, so
            // only two fit and shownCount becomes 2.
            maxVisible = ( width - 2 * 20 ) / w;
            if( maxVisible > items.size() ) maxVisible = items.size();
            if( shownCount > maxVisible ) shownCount = maxVisible;
        }
        // Zeroes the first slot of GameCanvas.lastKeyCode, the same reset removeScreen and
        // selectScreen do after the list changes.
        GameCanvas.lastKeyCode[0] = 0;
    }

    /**
     * Xóa một node ra
     *
     * @param  node        node.
     */
    public final void removeScreen( MenuPanel node )
    {
        int size = items.size();
        // When the last entry is selected, the selection steps back by one so it stays in range
        // after the removal; scrollOffset and pageIndex step back in both branches whenever
        // scrolling has happened.
        if( currentIndex == size - 1 )
        {
            if( scrollOffset > 0 ) { --scrollOffset; --pageIndex; }
            if ( currentIndex > 0 )
                --currentIndex;
        }
        else
        {
            if( scrollOffset > 0 ) { --scrollOffset; --pageIndex; }
        }
        // Removes the first element equal to node; currentIndex is not adjusted for removals
        // before it, so currentScreen becomes whatever now sits at that index.
        items.removeElement( node );
        shownCount = items.size();
        if( listVisible )
        {
            int w = 60;
            if( width < 176 ) w = 40;
            maxVisible = ( width - 2 * 20 ) / w;
            if( maxVisible > items.size() ) maxVisible = items.size();
            if( shownCount > maxVisible ) shownCount = maxVisible;
        }
        // With an empty list currentScreen keeps its previous value.
        if( !( items.size() <= 0 ) )
            currentScreen = ( MenuPanel )items.elementAt( currentIndex );
        GameCanvas.lastKeyCode[0] = 0;
    }

    /**
     * Xóa toàn bộ các phần tử trong danh sách hiện ra.
     */
    public final void clearScreens()
    {
        // Resets selection and scrolling along with the list; callers that want the header set
        // listVisible again afterwards.
        items.removeAllElements();
        currentIndex = 0;
        scrollOffset  = 0;
        shownCount     = 0;
        listVisible  = false;
    }

    /**
     * Vẽ tiêu đề và các phần tử trong danh sách.
     *
     * @param  g  Graphics dùng để vẽ tiêu đề.
     */
    public final void paint( Graphics g )
    {
        // Background is drawn first so the screen paints over it.
        paintBackground( g );

        // The header appears only with the list; its 20-pixel band is then clipped out of the
        // screen's own drawing.
        if( listVisible ) {
            paintHeader( g );
            g.setClip( 0, 20, width, height - 20 );
        }
        currentScreen.paint( g );
        // Restores the full clip so later drawing on this Graphics is not cut off.
        g.setClip( 0, 0, width, height );
    }

    /**
     * Vẽ background màn hình.
     *
     * @param  g  Graphics dùng để vẽ tiêu đề.
     */
    private void paintBackground( Graphics g )
    {
        g.setColor( 0x075E07 );
        // Solid fill under the centred image, so any area the image does not cover gets this
        // colour.
        g.fillRect( 0, 0, GameCanvas.screenWidth, 400 );

        //paint image background
        g.drawImage( background, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER );
    }

    /**
     * Vẽ tiêu đề màn hình và số tiền của user.
     *
     * @param  g  Graphics dùng để vẽ tiêu đề.
     */
    private void paintHeader( Graphics g )
    {
        // The separator line under the title is drawn only for a non-empty subtitle; the text call
        // below runs either way.
        if( ( currentScreen.subtitle != null ) && ( currentScreen.subtitle.length() > 0 ) )
        {
            g.setColor( 0xffffff );
            g.drawLine( 0, headerHeight + 2, width, headerHeight + 2 );
        }
        TextUtil.drawText( g, currentScreen.subtitle, 3, 3, 0, 2 );
        // Shows LoginScreen.lastLoginTime, the value updateCoins stores from the server, as image
        // digits positioned at x = width.
        NumberImages.drawNumber( LoginScreen.lastLoginTime + "", g, width, 2 );
    }

    /**
     * Trả về instance duy nhất của GameController. Nếu biến
     * instance chưa được khởi tạo thì khởi tạo mới.
     *
     * @return instance duy nhất của GameController.
     */
    public static GameController getInstance()
    {
        // Created lazily on the first call; every later call returns the same object, which init
        // then gives a size.
        if( instance == null )
        {
            instance = new GameController();
        }
        return instance;
    }

    /**
     * Chuyển sự kiện chạm tới màn hình hiện tại nếu đang có điểm chạm.
     */
    public static void updateCurrent( int x, int y)
    {

        // Forwards a press only when GameCanvas flagged one, then clears the flag so each press
        // reaches the screen once.
        if( GameCanvas.pointerDown )
        {
            currentScreen.handlePress( x, y );

        }
        GameCanvas.pointerDown = false;
    }

    /**
     * Xử lý trạng thái phím cho mỗi khung hình.
     *
     * @param  keyStates     Trạng thái các phím.
     * @param  preKeyStates  Trạng thái các phím ở khung trước.
     * @param  lastKeyCode   Mã phím vừa ấn.
     */
    public final void handleInput( boolean[] keyStates, boolean[] preKeyStates, int[] lastKeyCode )
    {
        try
        {
            // Tick wraps so it stays small: after 9999 the next frame gives 0.
            ++frameCounter;
            if( frameCounter >= 10000 ) frameCounter = 0;
            // Clears the screen's hasPendingText flag at the start of each frame, before its key
            // handler runs.
            if( currentScreen.hasPendingText )
                currentScreen.hasPendingText = false;
            // The screen handles keys first; then, unless input is locked, the selected item gets
            // them, and list navigation runs only if the item did not use them and the screen is
            // not dirty; with no selected item (index -1) navigation runs directly.
            currentScreen.handleKeys( keyStates, preKeyStates, lastKeyCode );
            if (!inputLocked)
            {
                if( currentScreen.selectedIndex != -1 )
                {
                    PanelItem item = ( PanelItem )currentScreen.items.elementAt( currentScreen.selectedIndex );
                    if( !item.handleKeys( keyStates ) )

                        if( !currentScreen.dirty )
                        {
                            navigateList( keyStates );
                        }
                }

                else navigateList( keyStates );
            }
        }
        catch( Exception e )
        {
            // Any exception during handling is printed and swallowed so the frame goes on.
            e.printStackTrace();
            System.out.println( "" + e.toString() + " loi" );
        }
        // Key states are reset every frame, even after an exception, so a press is seen only once.
        GameCanvas.clearKeysPressed();
    }

    /**
     * Xử lý khi có sự kiện nhấn phím để chuyển lựa chọn, scroll lên xuống .
     *
     * @param  keys     Trạng thái các phím.
     */
    private void navigateList( boolean[] keys )
    {

        // Key index 15 moves the selection forward and scrolls when it passes the last visible
        // slot: with scrollOffset 0 and shownCount 3, moving from 2 to 3 makes 3 > 2 and
        // scrollOffset becomes 1.
        if( keys[ 15 ] )
        {
            // Stops at the last item; the scroll check below still runs.
            if( currentIndex < items.size() - 1 )
            {
                currentIndex++;
            }
            if( currentIndex > ( scrollOffset + shownCount - 1 ) )
            {
                scrollOffset++;
                pageIndex++;
            }
            currentScreen = ( MenuPanel )items.elementAt( currentIndex );
            // Consumes the key so later handlers in the same frame do not see it again.
            keys[ 15 ] = false;
            if( currentScreen.pressed )
                return;
        }

        else
        {
            // Key index 14 moves back; scrollOffset follows the selection down, so after scrolling
            // back the selected item is the first visible one, e.g. scrollOffset 2 with selection
            // 2 going to 1 gives scrollOffset 1.
            if( keys[ 14 ] )
            {
                if( currentIndex > 0 )
                {
                    currentIndex--;
                }
                if( scrollOffset > currentIndex )
                {
                    scrollOffset = currentIndex;
                    pageIndex--;
                }
                currentScreen = ( MenuPanel )items.elementAt( currentIndex );
                keys[ 14 ] = false;
            }
        }
    }

    /**
     * Xử lý sự kiện khi click vào nút nhạc .
     *
     */

    public static void toggleMusic()
    {
        // Starts AudioPlayer on the mus0 resource when off and stops it when on; a MediaException
        // from stop is printed and the flag stays 0.
        if( musicOn == 0 )
        {
            AudioPlayer.play( "/audio/mus0", -1 );
            musicOn = 1;
        }
        else
        {
            musicOn = 0;
            try
            {
                AudioPlayer.stop();
            }
            catch( MediaException e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hiển thị màn hình trợ giúp.
     */
    public final void showMainMenu()
    {
        // Help screen on the table background; listVisible is set only after resize, so maxVisible
        // is not recalculated for this list here.
        background = tableBackground;
        clearScreens();
        HelpScreen   h  = new HelpScreen();
        addScreen( h );
        resize( width, height );
        currentScreen = h;
        listVisible = true;
    }

    /**
     * Hiển thị danh sách bàn.
     */
    public final void showRoomList()
    {
        background = tableBackground;
        clearScreens();
        // listVisible is set before addScreen and resize so maxVisible is computed for the new
        // list.
        listVisible = true;
        // The grid is built for RoomListScreen.selectedRoom, so that index must be set before this
        // call.
        TableGridScreen p = new TableGridScreen( RoomListScreen.selectedRoom );
        addScreen( p );
        currentScreen = p;
        resize( width, height );
    }

    /**
     * Hiển thị phòng lobby.
     */
    public final void showLobby()
    {
        background = tableBackground;
        clearScreens();
        listVisible = true;
        // Reuses the stored lobby so its rooms stay until showHome clears it.
        if( lobbyScreen == null )
            lobbyScreen = new RoomListScreen();
        addScreen( lobbyScreen );
        currentScreen = lobbyScreen;
        resize( width, height );
    }

    /**
     * Hiển thị màn Login.
     */
    public final void showHome()
    {
        // The login screen uses MenuPanel.bkgImage; clearScreens leaves listVisible false, so no
        // header is drawn.
        background = MenuPanel.bkgImage;
        clearScreens();
        // Dropping the lobby forces a fresh RoomListScreen on the next showLobby.
        lobbyScreen  = null;
        LoginScreen l = new LoginScreen();
        addScreen( l );
        resize( width, height );
        currentScreen = l;
    }

    /**
     * Hiển thị màn đăng ký.
     */

    private void showRegister()
    {
        // Keeps whatever background is current, unlike the public show methods.
        clearScreens();
        RegisterScreen r = new RegisterScreen();
        addScreen( r );
        resize( width, height );
        currentScreen = r;
    }

    /**
     * Hiển thị màn Play game.
     */

    private void showGameTable()
    {
        clearScreens();
        GomokuScreen g = new GomokuScreen();
        // listVisible is already false after clearScreens; setting it again keeps the game table
        // without a header.
        listVisible = false;
        addScreen( g );
        resize( width, height );
        currentScreen = g;
    }

    /**
     * Tìm kiếm màn hình.
     * @param  name     Chuỗi tên của màn hình cần tìm kiếm.
     * @return Màn hình có tên trùng (không phân biệt hoa thường), hoặc null.
     */
    private static MenuPanel findScreenByName( String name )
    {
        MenuPanel temp;
        for( int i = 0; i < items.size(); i++ )
        {
            temp = ( MenuPanel )items.elementAt( i );
            // Compares pendingText ignoring case and returns the first hit, or null when no listed
            // screen matches.
            if( temp.pendingText.toLowerCase().equals( name.toLowerCase() ) )
                return temp;
        }

        return null;
    }

    /**
     * Chọn mục được chỉ định trong một màn hình.
     *
     * @param  item     Màn hình được chọn.
     */
    public final void selectScreen( MenuPanel item )
    {
        int   size = items.size();
        MenuPanel temp;
        for( int i = 0; i < size; i++ )
        {
            temp = ( MenuPanel )items.elementAt( i );
            if( temp.equals( item ) )
            {
                currentIndex = i;
                // Scrolls so the selection lands near the end of the window: with 5 items and
                // maxVisible 3, indexes 2, 3 and 4 give scrollOffset 2, index 1 gives 0, and index
                // 0 gives -1 clamped to 0.
                if( ( currentIndex == size - 1 ) || ( currentIndex < size - 1 && currentIndex > size - maxVisible ) || ( currentIndex == size - maxVisible ) )
                    scrollOffset = size - maxVisible;
                else
                {
                    scrollOffset = currentIndex - 1;
                    if( scrollOffset < 0 ) scrollOffset = 0;
                }
                currentScreen = temp;
            }
        }

        // Clears the recorded key code after the selection moves, as addScreen and removeScreen
        // do.
        GameCanvas.lastKeyCode[0] = 0;
    }

    /**
     * Thiết lập lại kích thước của màn hình.
     *
     * @param  w            Chiều rộng.
     * @param  h            Chiều cao.
     */
    public final void resize( int w, int h )
    {
        // setSize runs again so the header metrics follow the new size; each listed screen then
        // gets onResize before maxVisible is recomputed.
        setSize( w, h );
        if( items != null )
        {
            int   size = items.size();
            MenuPanel temp;
            for( int i = 0; i < size; i++ )
            {
                temp = ( MenuPanel )items.elementAt( i );
                temp.onResize( w, h );
            }
        }
        if( listVisible )
        {
            int ww = 60;
            // width was just set to w by setSize, so the threshold and the division use the same
            // value.
            if( width < 176 ) ww = 40;
            maxVisible = ( w - 2 * 20 ) / ww;
            if( maxVisible > items.size() ) maxVisible = items.size();
            if( shownCount > maxVisible ) shownCount = maxVisible;
        }
    }

    /**
     * Trả về vị trí ngay sau dấu '#' thứ times trong data, hoặc -1 nếu không có dấu '#'.
     */
    private static int findSeparatorEnd( byte data[], int times )
    {
        char a;
        int  count = 0;
        int  size  = data.length;
        int  i     = 0;
        int  known = 0;
        // Stops right after the times-th '#', so i points to the first byte after it; "a#b#c#"
        // followed by image bytes with times 3 returns 6.
        while( ( i < size ) && ( known < times ) )
        {

            a = ( char )data[ i ];
            if( a == '#' ) known++;
            i++;
        }
        // With no '#' the result is -1; with at least one but fewer than times, the scan reaches
        // the end and returns data.length.
        if( known > 0 )
            return i;
        else
            return -1;
    }

    /**
     * Trả về vị trí của avatar có mã id, hoặc 0 nếu không tìm thấy.
     */
    public static int indexOfImageId( int id )
    {
        // Ids are stored as objects and compared by parsing their text; 0 is returned both for an
        // empty list and for no match, the same value as a hit at the first position.
        int index = 0;
        if( avatarIds.size() > 0 )
        {
            for( int i = 0; i < avatarIds.size(); i++ )
            {
                // A non-numeric entry makes parseInt throw out of this method.
                if( Integer.parseInt( avatarIds.elementAt( i ).toString() ) == id )
                    return i;
            }
            return index;
        }
        return index;
    }

    public final void showRegisterSuccess()
    {
        currentScreen.showMessage( "Chúc mừng! Bạn đã đăng ký thành công!" );
    }

    public final void showIncompleteInfo()
    {
        currentScreen.showMessage( "Vui lòng nhập đủ thông tin" );
    }

    public final void showNameTaken()
    {
        currentScreen.showMessage( "Tên này đã được sử dụng . Bạn vui lòng chọn tên khác" );
    }

    /**
     * Nhận data từ server và show lên
     */

    public final void loadSeatList( String data )
    {
        // showLobby runs first so currentScreen is a RoomListScreen before the cast below.
        showLobby();

        String oldArr[];
        Slot    temp;
        String arr[]    = StringSplitter.split( data.toString(), "|" );
        RoomListScreen s = ( RoomListScreen )currentScreen;
        // Rooms are replaced even for the "#..." reply, which leaves the lobby with an empty list.
        s.rooms = new Vector();

        if( data.equals( "#..." ) )
        {
            return;
        }
        for( int i = 0; i < arr.length; i++ )
        {
            oldArr = StringSplitter.split( arr[ i ], "," );
            // Each comma record a,b,c,d becomes Slot(b, a, c, d), so "3,1,5,7" gives Slot(1, 3, 5,
            // 7).
            temp   = new Slot( Integer.parseInt( oldArr[ 1 ] ), Integer.parseInt( oldArr[ 0 ] ), Integer.parseInt( oldArr[ 2 ] ), Integer.parseInt( oldArr[ 3 ] ) );
            s.rooms.addElement( temp );
        }
    }

    public final void updateRoomSlots( String data )
    {
        // showRoomList builds a fresh grid for the selected room before the records are applied.
        showRoomList();
        String oldArr[];
        TableInfo    temp;
        String arr[] = StringSplitter.split( data.toString(), "|" );

        // The "#..." reply only reloads the tables.
        if( data.equals( "#..." ) )
        {
            ( ( TableGridScreen )currentScreen ).loadTables();
            return;
        }
        for( int i = 0; i < arr.length; i++ )
        {
            oldArr = StringSplitter.split( arr[ i ], "," );
            if( oldArr.length > 0 )
            {
                // Each record id,master,userId,state replaces the table at position id-1, removed
                // and then inserted so the vector keeps its size; id 4 goes to index 3, and that
                // index must already exist.
                temp       = new TableInfo();
                temp.id    = Integer.parseInt( oldArr[ 0 ] );
                temp.master = oldArr[ 1 ];
                temp.userId = oldArr[ 2 ];
                temp.state = Integer.parseInt( oldArr[ 3 ] );
                ( ( TableGridScreen )currentScreen ).tables.removeElementAt( Integer.parseInt( oldArr[ 0 ] ) - 1 );
                ( ( TableGridScreen )currentScreen ).tables.insertElementAt( temp, temp.id - 1 );
            }
        }
    }

    /**
     * validate mã bàn bị khóa hay hết chỗ khi vào bàn
     */

    public final void handleSeatStatus( String msg )
    {
        // f keeps the screen current on entry, so the refusal messages go to it.
        MenuPanel f = currentScreen;
        // A leading 1 means the seat was granted, a leading 2 means the table is locked, and any
        // other lead means it is full.
        if( msg.indexOf( "1" ) == 0 )
        {
            String arr[] = StringSplitter.split( msg, "#" );

            // Already on a GameBoardScreen, only the left name is taken from field 3 and no screen
            // switch happens.
            if( currentScreen instanceof GameBoardScreen )
            {
                ( ( GameBoardScreen )currentScreen ).nameLeft     = arr[ 3 ];
                ( ( GameBoardScreen )currentScreen ).nameOnLeft = true;
                return;
            }
            // Otherwise a fresh GomokuScreen opens and the 1-based table (field 1) and room (field
            // 2) are stored 0-based; "1#4#2#x" gives room 1 and table 3.
            showGameTable();
            RoomListScreen.selectedRoom = Integer.parseInt( arr[ 2 ] ) - 1;
            TableGridScreen.chosenTable = Integer.parseInt( arr[ 1 ] ) - 1;

            ( ( GomokuScreen )currentScreen ).roomId = RoomListScreen.selectedRoom;
            ( ( GomokuScreen )currentScreen ).tableIndex = TableGridScreen.chosenTable;

            // Field 3 names the table owner; when it is the logged-in user, this client is host.
            if( !LoginScreen.currentUser.equals( arr[ 3 ] ) )
            {
                GomokuScreen.isHost = false;
            }
            else
            {
                GomokuScreen.isHost = true;
            }
        }

        else if( msg.indexOf( "2" ) == 0 )
            f.showMessage( "Bàn bị khóa. Vui lòng vào bàn khác" );

        else f.showMessage( "Hết chỗ. Vui lòng vào bàn khác !" );
    }

    /**
     * Nhận thong tin khi join vào một bàn.
     */
    public final void handleJoinRoom( String data )
    {
        try
        {
            // An open UserListScreen is closed first: a different message is sent depending on
            // whether it is the friend list, input is unlocked, its invite state reset and the
            // screen removed.
            if( currentScreen instanceof UserListScreen )
            {
                if( currentScreen.pendingText.equals( "List Friend" ) )
                {
                    MessageSender.sendCloseFriendList( LoginScreen.currentUser );
                }
                else
                {
                    MessageSender.sendClosePlayerList( LoginScreen.currentUser );
                }

                inputLocked = false;
                ( ( UserListScreen )currentScreen ).inviting        = false;
                ( ( UserListScreen )currentScreen ).inviteCountdown = 15;
                removeScreen( currentScreen );
            }
            // Outside a GameBoardScreen, the join opens a new GomokuScreen and clears resetPending
            // each time.
            if( !( currentScreen instanceof GameBoardScreen ) )
            {
                showGameTable();
                GomokuScreen.clearOpponent = false;
                // With a real reply, field 0 is the opponent and field 2 an avatar id looked up
                // through indexOfImageId; the name goes to opponentName and the carried scores
                // return to 0.
                if( !data.equals( "#..." ) )
                {
                    String arr[] = StringSplitter.split( data, "#" );
                    ( ( GomokuScreen )currentScreen ).roomId       = RoomListScreen.selectedRoom;
                    ( ( GomokuScreen )currentScreen ).tableIndex       = TableGridScreen.chosenTable;
                    ( ( GomokuScreen )currentScreen ).oppName = arr[ 0 ];
                    int index = indexOfImageId( Integer.parseInt( arr[ 2 ] ) );
                    // A missing id maps to position 0, so the first avatar is used; with no
                    // avatars loaded, elementAt throws and the catch below prints it.
                    GomokuScreen.imgChatIcon = ( ( Avatar )avatarImages.elementAt( index ) ).image;
                    opponentName = arr[ 0 ];
                    myScore     = 0;
                    oppScore     = 0;
                }
            }
            else
            {
                // On a GameBoardScreen the newcomer fills the right seat first, then the left;
                // here field 2 is used directly as the position in avatarImages.
                String arr[] = StringSplitter.split( data, "#" );
                if( currentScreen instanceof GameBoardScreen )
                {
                    if( ( ( GameBoardScreen )currentScreen ).nameRight.equals( "" ) )
                    {
                        ( ( GameBoardScreen )currentScreen ).nameRight  = arr[ 0 ];
                        int key = Integer.parseInt( arr[ 2 ] );
                        ( ( GameBoardScreen )currentScreen ).avatarRight = ( ( Avatar )avatarImages.elementAt( Integer.parseInt( arr[ 2 ] ) ) ).image;
                        return;
                    }
                    else if( ( ( GameBoardScreen )currentScreen ).nameLeft.equals( "" ) )
                    {
                        ( ( GameBoardScreen )currentScreen ).nameLeft  = arr[ 0 ];
                        int key = Integer.parseInt( arr[ 2 ] );
                        ( ( GameBoardScreen )currentScreen ).avatarLeft = ( ( Avatar )avatarImages.elementAt( Integer.parseInt( arr[ 2 ] ) ) ).image;
                        return;
                    }
                }
            }
        }
        catch( Exception e )
        {
            // Parse or cast failures are printed and the rest of the join is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Nhận thong tin khi bắt đầu chơi
     */
    public final void handleGameStart( String data )
    {
        // Starts from a new GomokuScreen; opponent name and scores come from opponentName, myScore
        // and oppScore saved by earlier replies.
        showGameTable();
        ( ( GomokuScreen )currentScreen ).roomId       = RoomListScreen.selectedRoom;
        ( ( GomokuScreen )currentScreen ).tableIndex       = TableGridScreen.chosenTable;
        ( ( GomokuScreen )currentScreen ).oppName = opponentName;
        ( ( GomokuScreen )currentScreen ).inGame       = true;
        // Field 0 starting with 1 gives this client the first move and role 1, else role 2; field
        // 1 names the player holding mark 1, so myMark is 1 when it is the logged-in user and 2
        // otherwise.
        String nd[]   = StringSplitter.split( data, "|" );
        ( ( GomokuScreen )currentScreen ).myTurn   = nd[ 0 ].indexOf( "1" ) == 0;
        ( ( GomokuScreen )currentScreen ).flagChess    = ( ( GomokuScreen )currentScreen ).myTurn ? 1 : 2;

        ( ( GomokuScreen )currentScreen ).centreRule = ( ( GomokuScreen )currentScreen ).myTurn;
        GomokuScreen.myMark    = LoginScreen.currentUser.equals( nd[ 1 ] ) ? 1 : 2;
        ( ( GomokuScreen )currentScreen ).myScore      = myScore;
        ( ( GomokuScreen )currentScreen ).oppScore = oppScore;
        ( ( GomokuScreen )currentScreen ).flagTimer  = true;
        ( ( GomokuScreen )currentScreen ).buildMenu();

        // buildMenu has already run with the full state; when this client moves first,
        // playFirstMove is called with its mark.
        if( ( ( GomokuScreen )currentScreen ).myTurn )
            ( ( GomokuScreen )currentScreen ).playFirstMove( GomokuScreen.myMark );
    }

    /**
     * Cập nhật request move của đối thủ lên board.
     */
    public final void handleMove( String data )
    {
        // Replies containing "0..." are ignored; the others carry x|y|value.
        if( currentScreen instanceof GomokuScreen && data.indexOf( "0..." ) < 0 )
        {
            String nd[] = StringSplitter.split( data, "|" );
            int x     = Integer.parseInt( nd[ 0 ] );
            int y     = Integer.parseInt( nd[ 1 ] );
            int value = Integer.parseInt( nd[ 2 ] );
            ( ( GomokuScreen )currentScreen ).roomId       = RoomListScreen.selectedRoom;
            ( ( GomokuScreen )currentScreen ).tableIndex       = TableGridScreen.chosenTable;
            ( ( GomokuScreen )currentScreen ).oppName = opponentName;
            ( ( GomokuScreen )currentScreen ).inGame       = true;
            ( ( GomokuScreen )currentScreen ).board[ x ][ y ] = value;
            ( ( GomokuScreen )currentScreen ).myTurn         = true;
            ( ( GomokuScreen )currentScreen ).lastCol        = x;
            ( ( GomokuScreen )currentScreen ).lastRow        = y;
            ( ( GomokuScreen )currentScreen ).timer = 0;
            ( ( GomokuScreen )currentScreen ).flagChess     = 1;
            // The turn first defaults to ours; if value equals myMark, the move was our own echoed
            // back, so the turn passes, role becomes 2 and moves grows. With myMark 2, an
            // incoming value 1 leaves myTurn true.
            if( value == GomokuScreen.myMark )
            {
                ( ( GomokuScreen )currentScreen ).myTurn     = false;
                ( ( GomokuScreen )currentScreen ).flagChess = 2;
                ( ( GomokuScreen )currentScreen ).moves++;
            }
        }
        else if( currentScreen instanceof GameBoardScreen && data.indexOf( "0..." ) < 0 )
        {
            // On a GameBoardScreen the cell is set, animation and timer start, and playerSide is
            // mirrored when the user sits on the left: value 1 gives 3 - 1 = 2.
            String nd[] = StringSplitter.split( data, "|" );
            int col      = Integer.parseInt( nd[ 0 ] );
            int row      = Integer.parseInt( nd[ 1 ] );
            int value    = Integer.parseInt( nd[ 2 ] );
            ( ( GameBoardScreen )currentScreen ).animating = true;
            ( ( GameBoardScreen )currentScreen ).timerRunning = true;
            ( ( GameBoardScreen )currentScreen ).board[ col ][ row ] = value;
            System.out.println( "value ............" + value );
            ( ( GameBoardScreen )currentScreen ).playerSide = ( ( GameBoardScreen )currentScreen ).nameOnLeft ? ( 3 - value ) : value;
            ( ( GameBoardScreen )currentScreen ).timeUsed = 0;
        }
    }

    /**
     * Thuc hien viec ket thuc van ma sau khi ket qua tra ve
     */
    public final void handleTableSetup( String data )
    {
        // The result type is the first character of data: type 2 gets a fixed-label icon with no
        // scores, while other types parse code, column, row and two scores.
        if( currentScreen instanceof GomokuScreen )
        {
            String str[] = StringSplitter.split( data, "|" );
            int type     = Integer.parseInt( data.substring( 0, 1 ) );
            ( ( GomokuScreen )currentScreen ).gameResult = type;
            ResultIcon u = null;
            if( type != 2 )
            {
                ( ( GomokuScreen )currentScreen ).flagChess = type == 1 ? 1 : 2;
                u       = new ResultIcon( type, str[ 1 ] );
                u.type = Integer.parseInt( data.substring( 0, 1 ) );
                u.code = str[ 1 ];
                u.col  = Integer.parseInt( str[ 2 ] );
                u.row  = Integer.parseInt( str[ 3 ] );
                // The score pair arrives ordered by mark: with myMark 1, field 4 is mine; with
                // myMark 2 they swap, so "1|c|3|4|5|2" gives myScore 2 and opponentScore 5.
                if( GomokuScreen.myMark == 1 )
                {
                    ( ( GomokuScreen )currentScreen ).myScore      = Integer.parseInt( str[ 4 ] );
                    ( ( GomokuScreen )currentScreen ).oppScore = Integer.parseInt( str[ 5 ] );
                }
                else
                {
                    ( ( GomokuScreen )currentScreen ).oppScore = Integer.parseInt( str[ 4 ] );
                    ( ( GomokuScreen )currentScreen ).myScore       = Integer.parseInt( str[ 5 ] );
                }
                // Scores are kept in myScore and oppScore so the next handleGameStart restores them
                // on its new screen.
                myScore = ( ( GomokuScreen )currentScreen ).myScore;
                oppScore = ( ( GomokuScreen )currentScreen ).oppScore;

                String s = u.toString();
            }
            else
            {
                u = new ResultIcon( type, "Hoa" );
            }
            ( ( GomokuScreen )currentScreen ).effect = u;

            ( ( GomokuScreen )currentScreen ).flagTimer = false;
            ( ( GomokuScreen )currentScreen ).buildMenu();
        }
        else if( currentScreen instanceof GameBoardScreen )
        {
            // Same layout for a GameBoardScreen, except playerSide takes the type and fields 4 and
            // 5 go to scoreLeft and scoreRight in an order chosen by turn; myScore and oppScore then
            // keep scoreLeft and scoreRight.
            String str[] = StringSplitter.split( data, "|" );
            int type     = Integer.parseInt( data.substring( 0, 1 ) );
            ( ( GameBoardScreen )currentScreen ).winner = type;
            ResultIcon u = null;
            if( type != 2 )
            {
                ( ( GameBoardScreen )currentScreen ).playerSide = type;
                u       = new ResultIcon( type, str[ 1 ] );
                u.type = Integer.parseInt( data.substring( 0, 1 ) );
                u.code = str[ 1 ];
                u.col  = Integer.parseInt( str[ 2 ] );
                u.row  = Integer.parseInt( str[ 3 ] );
                if( ( ( GameBoardScreen )currentScreen ).turn == 1) {
                    ( ( GameBoardScreen )currentScreen ).scoreLeft      = Integer.parseInt( str[ 4 ] );
                    ( ( GameBoardScreen )currentScreen ).scoreRight = Integer.parseInt( str[ 5 ] );
                }else{
                    ( ( GameBoardScreen )currentScreen ).scoreRight = Integer.parseInt( str[ 4 ] );
                    ( ( GameBoardScreen )currentScreen ).scoreLeft      = Integer.parseInt( str[ 5 ] );
                }
                myScore = ( ( GameBoardScreen )currentScreen ).scoreLeft ;
                oppScore = ( ( GameBoardScreen )currentScreen ).scoreRight ;

                String s = u.toString();
            }
            else
            {
                u = new ResultIcon( type, "Hoa" );
            }
            ( ( GameBoardScreen )currentScreen ).pendingMove = u;

            ( ( GameBoardScreen )currentScreen ).timerRunning = false;
            ( ( GameBoardScreen )currentScreen ).initExitButton();
        }
    }

    /**
     * Ket thuc game
     */
    public final void handleGameEnd( String kq )
    {
        try
        {
            // Reply "2" clears the opponent and both scores on a GomokuScreen.
            if( kq.equals( "2" ) )
            {
                ( ( GomokuScreen )currentScreen ).oppName = "";
                (( GomokuScreen ) currentScreen).myScore = 0;
                ( ( GomokuScreen )currentScreen ).oppScore = 0;
            }
            else if( kq.indexOf( "4" ) == 0 )
            {
                // A reply starting with 4 names the leaving player from the third character on; on
                // a GameBoardScreen that player's seat is emptied and playerSide set to -1.
                if( currentScreen instanceof GameBoardScreen )
                {
                    ( ( GameBoardScreen )currentScreen ).playerSide = -1;

                    ( ( GameBoardScreen )currentScreen ).nameOnLeft = ( ( GameBoardScreen )currentScreen ).nameLeft.equals( kq.substring( 2 ) ) ? false : true;

                    // người rời bàn được xóa khỏi vị trí của mình
                    if( !( ( GameBoardScreen )currentScreen ).nameOnLeft )
                        ( ( GameBoardScreen )currentScreen ).nameLeft = "";
                    else ( ( GameBoardScreen )currentScreen ).nameRight = "";

                    // Round and move counts reset only once both seats are empty.
                    if( ( ( GameBoardScreen )currentScreen ).nameRight.length() == 0 && ( ( GameBoardScreen )currentScreen ).nameLeft.length() == 0 )
                    {
                        ((GameBoardScreen) currentScreen).scoreLeft = 0;
                        ((GameBoardScreen) currentScreen).scoreRight = 0;
                    }
                }
            }
            else
            {
                ( ( GomokuScreen )currentScreen ).oppName = "";
                // Any other reply means the opponent is gone: this client is shown the win icon
                // and all scores reset.
                myScore     = 0;
                oppScore     = 0;
                ( ( GomokuScreen )currentScreen ).gameResult = 1;
                ResultIcon u = new ResultIcon( 1, "Thắng" );
                ( ( GomokuScreen )currentScreen ).myScore       = 0;
                ( ( GomokuScreen )currentScreen ).oppScore = 0;
                ( ( GomokuScreen )currentScreen ).effect        = u;
            }

            // Shared tail: this client becomes host and may play again. On a GameBoardScreen the
            // cast on the next line throws, so control goes to the catch.
            GomokuScreen.isHost = true;

            ( ( GomokuScreen )currentScreen ).centreRule = true;
            ( ( GomokuScreen )currentScreen ).buildMenu();
            currentScreen.dialogOpen = false;
        }
        catch( Exception e )
        {

            // After any exception resetPending is set and host stays true, while canPlay,
            // buildMenu and dialogOpen are not reached.
            GomokuScreen.clearOpponent = true;
            GomokuScreen.isHost       = true;
        }
    }

    /**
     * Nhận danh sách user.
     */

    public final void updateFriendList( String data )
    {
        // Runs only while a user list is showing; the target is the listed screen named "List
        // Friend", which may differ from currentScreen.
        if( currentScreen instanceof UserListScreen )
        {
            UserListScreen screen = ( UserListScreen )findScreenByName( "List Friend" );

            // Records are name,level,status,score joined by '|'; "#..." leaves the list empty.
            String     arr[]   = StringSplitter.split( data, "|" );
            UserInfo node;
            String     u[];

            screen.users = new Vector();

            if( !data.equals( "#..." ) )
            {
                for( int i = 0; i < arr.length; i++ )
                {
                    u = StringSplitter.split( arr[ i ], "," );
                    if( u.length > 0 )
                    {
                        node       = new UserInfo();
                        node.name  = u[ 0 ];
                        node.avatarId = Integer.parseInt( u[ 1 ] );
                        // Status codes 0, 1 and 2 map to the three labels; any other code leaves
                        // status as UserInfo sets it.
                        if( u[ 2 ].equals( "0" ) )
                        {
                            node.status = "Offline";
                        }

                        else if( u[ 2 ].equals( "1" ) )
                        {
                            node.status = "Online";
                        }

                        else if( u[ 2 ].equals( "2" ) )
                        {
                            node.status = "PlayGame";
                        }
                        node.coins = Integer.parseInt( u[ 3 ] );
                        // The logged-in user is left out of the list.
                        if( !node.name.equals( LoginScreen.currentUser ) )
                            screen.users.addElement( node );
                    }
                }
            }
            // The scroll limit is recalculated after every rebuild, including the empty one.
            screen.updateScrollLimit();
        }
    }

    public final void updateOnlineList( String data )
    {
        if( currentScreen instanceof UserListScreen )
        {
            // Same parsing as updateFriendList, but into the listed screen named after
            // RoomListScreen.roomName.
            UserListScreen screen = ( UserListScreen )findScreenByName( RoomListScreen.roomName );

            String     arr[]   = StringSplitter.split( data, "|" );
            UserInfo node;
            String     u[];

            screen.users = new Vector();

            if( !data.equals( "#..." ) )
            {
                for( int i = 0; i < arr.length; i++ )
                {
                    u = StringSplitter.split( arr[ i ], "," );
                    if( u.length > 0 )
                    {
                        node       = new UserInfo();
                        node.name  = u[ 0 ];
                        node.avatarId = Integer.parseInt( u[ 1 ] );
                        if( u[ 2 ].equals( "0" ) )
                        {
                            node.status = "Offline";
                        }

                        else if( u[ 2 ].equals( "1" ) )
                        {
                            node.status = "Online";
                        }

                        else if( u[ 2 ].equals( "2" ) )
                        {
                            node.status = "PlayGame";
                        }
                        node.coins = Integer.parseInt( u[ 3 ] );
                        if( !node.name.equals( LoginScreen.currentUser ) )
                            screen.users.addElement( node );
                    }
                }
            }
            screen.updateScrollLimit();
        }
    }

    /**
     * Cập nhật bàn chơi vào phòng.
     */
    public final void updateRoomPlayers( String data )
    {
        if( currentScreen instanceof TableGridScreen )
        {
            String arr[] = StringSplitter.split( data, "|" );
            String u[];
            TableInfo node;
            ( ( TableGridScreen )currentScreen ).loadTables();
            if( data.equals( "#..." ) )
            {
                ( ( TableGridScreen )currentScreen ).loadTables();
                showRoomList();
                return;
            }
            for( int i = 0; i < arr.length; i++ )
            {
                u = StringSplitter.split( arr[ i ], "," );
                if( u.length > 0 )
                {
                    // Each record replaces the table at id-1, as in updateRoomSlots.
                    node      = new TableInfo();
                    node.id   = Integer.parseInt( u[ 0 ] );
                    node.master = u[ 1 ];
                    node.userId = u[ 2 ];
                    node.state = Integer.parseInt( u[ 3 ] );
                    ( ( TableGridScreen )currentScreen ).tables.removeElementAt( node.id - 1 );
                    ( ( TableGridScreen )currentScreen ).tables.insertElementAt( node, node.id - 1 );
                }
            }
        }
    }

    public final void updateSeatPositions( String data )
    {
        // Rebuilds the lobby rooms from records a,b,c while keeping each old room's timestamp by
        // position.
        if( currentScreen instanceof RoomListScreen )
        {
            Slot r1, oldRoom;
            String      oldArr[];
            Vector      ronos = ( ( RoomListScreen )currentScreen ).rooms;
            ( ( RoomListScreen )currentScreen ).rooms = new Vector();
            String arr[] = StringSplitter.split( data, "|" );
            // Fewer than two records counts as a bad reply: the login error text is shown and the
            // lobby keeps the empty vector set above.
            if( arr.length <= 1 )
            {
                currentScreen.showMessage( UiText.getInvalidLogin() );
                return;
            }

            for( int i = 0, limit = Math.min( arr.length, ronos.size() ) ; i < limit; i++ )
            {

                // Mang moi co truong phong
                oldArr = StringSplitter.split( arr[ i ], "," );

                // Mang cu, giu lai gia tri thu ba cua phong
                oldRoom = ( Slot )ronos.elementAt( i );

                // Record "2,5,9" with old timestamp t gives Slot(5, 2, t, 9); records past the old
                // list have no stake and are skipped.
                r1 = new Slot( Integer.parseInt( oldArr[ 1 ] ), Integer.parseInt( oldArr[ 0 ] ), oldRoom.timestamp, Integer.parseInt( oldArr[ 2 ] ) );
                ( ( RoomListScreen )currentScreen ).rooms.addElement( r1 );
            }
        }
    }

    /**
     * Cập nhật danh sách bạn bè.
     */
    public final void updateFriendView( String data )
    {
        if( currentScreen instanceof UserListScreen )
        {
            // Parses into the current user list; "#..." leaves it empty, and no scroll update
            // follows here.
            UserListScreen screen = ( UserListScreen )currentScreen;

            String     arr[]   = StringSplitter.split( data, "|" );
            UserInfo node;
            String     u[];
            screen.users = new Vector();
            if( data.equals( "#..." ) )
            {
                return;
            }
            for( int i = 0; i < arr.length; i++ )
            {
                u = StringSplitter.split( arr[ i ], "," );
                if( u.length > 0 )
                {
                    node       = new UserInfo();
                    node.name  = u[ 0 ];
                    node.avatarId = Integer.parseInt( u[ 1 ] );
                    if( u[ 2 ].equals( "0" ) )
                    {
                        node.status = "Offline";
                    }

                    else if( u[ 2 ].equals( "1" ) )
                    {
                        node.status = "Online";
                    }

                    else if( u[ 2 ].equals( "2" ) )
                    {
                        node.status = "PlayGame";
                    }
                    node.coins = Integer.parseInt( u[ 3 ] );
                    if( !node.name.equals( LoginScreen.currentUser ) )
                        screen.users.addElement( node );
                }
            }
        }
    }

    /**
     * Làm mới danh sách bạn bè.
     */
    public final void refreshFriendList( String data )
    {
        if( currentScreen instanceof UserListScreen )
        {
            UserListScreen screen = ( UserListScreen )currentScreen;

            String     arr[]   = StringSplitter.split( data, "|" );
            UserInfo node;
            String     u[];
            screen.users = new Vector();
            // The scroll limit is updated both before and after parsing, so it matches the empty
            // list first and the filled list at the end.
            screen.updateScrollLimit();
            if( !data.equals( "#..." ) )
            {
                for( int i = 0; i < arr.length; i++ )
                {
                    u = StringSplitter.split( arr[ i ], "," );
                    if( u.length > 0 )
                    {
                        node       = new UserInfo();
                        node.name  = u[ 0 ];
                        node.avatarId = Integer.parseInt( u[ 1 ] );
                        if( u[ 2 ].equals( "0" ) )
                        {
                            node.status = "Offline";
                        }

                        else if( u[ 2 ].equals( "1" ) )
                        {
                            node.status = "Online";
                        }

                        else if( u[ 2 ].equals( "2" ) )
                        {
                            node.status = "PlayGame";
                        }
                        node.coins = Integer.parseInt( u[ 3 ] );
                        if( !node.name.equals( LoginScreen.currentUser ) )
                            screen.users.addElement( node );
                    }
                }
            }
            screen.updateScrollLimit();
        }
    }

    /**
     * hien bao user co duoc them vao nhom k
     */

    public final void showFriendAddResult( String msg )
    {
        MenuPanel f = currentScreen;
        // Lead 0 means the user is already a friend and 1 means added; any other reply shows
        // nothing.
        if( msg.indexOf( "0" ) == 0 )
            f.showMessage( "User đã tồn tại trong danh sách bạn" );
        else if( msg.indexOf( "1" ) == 0 )
            f.showMessage( "User được add thành công" );
    }

    /**
     * Cập nhật thong tin ca nhan.
     */
    public final void updateProfile( String data )
    {
        // Fields 0 to 4 and 6 to 9 are used while field 5 is skipped, so at least ten comma fields
        // are needed.
        String     u[]     = StringSplitter.split( data, "," );
        ProfileScreen screen = ( ProfileScreen )findScreenByName( "Cá Nhân" );
        UserInfo node     = new UserInfo();

        // The sentinel check follows the split and the lookup; on "#..." the profile screen keeps
        // its old data.
        if( data.equals( "#..." ) )
        {
            return;
        }
        node.name       = u[ 0 ];
        node.coins      = Integer.parseInt( u[ 1 ] );
        node.realName   = u[ 2 ];
        node.email      = u[ 3 ];
        node.phone      = u[ 4 ];
        node.wins       = u[ 6 ];
        node.losses     = u[ 7 ];
        node.birthday   = u[ 8 ];
        node.draws      = u[ 9 ];
        // The result is stored on the listed screen named "Cá Nhân", not on currentScreen.
        screen.userInfo   = node;
    }

    /**
     * Xử lý phản hồi lời mời vào bàn.
     */
    public final void handleInviteReply( String msg )
    {
        MenuPanel f = currentScreen;
        // Replies ending in "..." are error notices; the others are split on '#', with field 1
        // holding a player name.
        if( msg.endsWith( "..." ) == false )
        {
            String arr[] = StringSplitter.split( msg, "#" );
            // Leading codes 2 to 6 are refusals: each stops a running invite on a UserListScreen
            // (countdown 0) and shows its own reason.
            if( msg.indexOf( "2" ) == 0 )
            {
                if( currentScreen instanceof UserListScreen )

                {
                    ( ( UserListScreen )currentScreen ).inviteCountdown = 0;
                    ( ( UserListScreen )currentScreen ).inviting        = false;
                }
                f.showMessage( arr[ 1 ] + " đã vào bàn. Không mời được" );
            }
            else if( msg.indexOf( "3" ) == 0 )
            {
                if( currentScreen instanceof UserListScreen )

                {
                    ( ( UserListScreen )currentScreen ).inviteCountdown = 0;
                    ( ( UserListScreen )currentScreen ).inviting        = false;
                }
                f.showMessage( arr[ 1 ] + " khác phòng. Không mời được" );
            }
            else if( msg.indexOf( "4" ) == 0 )
            {
                if( currentScreen instanceof UserListScreen )

                {
                    ( ( UserListScreen )currentScreen ).inviteCountdown = 0;
                    ( ( UserListScreen )currentScreen ).inviting        = false;
                }
                f.showMessage( arr[ 1 ] + " đã được người khác mời rồi" );
            }
            else if( msg.indexOf( "5" ) == 0 )
            {
                if( currentScreen instanceof UserListScreen )

                {
                    ( ( UserListScreen )currentScreen ).inviteCountdown = 0;
                    ( ( UserListScreen )currentScreen ).inviting        = false;
                }
                f.showMessage( "Bàn đã đủ người. Không được mời" );
            }
            else if( msg.indexOf( "6" ) == 0 )
            {
                if( currentScreen instanceof UserListScreen )

                {
                    ( ( UserListScreen )currentScreen ).inviteCountdown = 0;
                    ( ( UserListScreen )currentScreen ).inviting        = false;
                }
                f.showMessage( arr[ 1 ] + " chưa vào phòng. Không được mời" );
            }
            else
            {
                // có người mời mình: hỏi đồng ý hay từ chối
                inviteActive = true;
                // Any other reply is an incoming invite: it is saved for the two actions, the box
                // timer restarts at 15, and the current dialog closes before the choice opens.
                pendingMessage = msg;
                TimedMessageBox.timeLeft = 15;
                currentScreen.close();

                MenuItem item1 = new MenuItem( "Đồng ý", new Action()
                {
                    public final void perform()
                    {
                        // Accept sends the saved invite text with our name and closes the dialog.
                        MessageSender.sendAcceptInvite( LoginScreen.currentUser, pendingMessage );
                        currentScreen.dialogOpen = false;
                        TimedMessageBox.timeLeft = 15;
                    }
                }
                                        );

                MenuItem item2 = new MenuItem( "Từ chối", new Action()
                {
                    public final void perform()
                    {
                        // Refuse sends the saved text through sendRefuseInvite and closes the dialog.
                        MessageSender.sendRefuseInvite( LoginScreen.currentUser, pendingMessage );
                        currentScreen.dialogOpen = false;
                        TimedMessageBox.timeLeft = 15;
                    }
                }
                                         );
                currentScreen.showChoice( msg + " đang mời bạn đánh ", item1, item2, null );
            }
        }
        else
        {
            // Among error notices, a "0.." lead means the inviter logged out.
            if( msg.indexOf( "0.." ) == 0 )
            {
                f.showMessage( "Người mời đã logout ra khỏi hệ thống" );
            }
            else
            {
                f.showMessage( "Không mời được" );
            }
        }
    }

    /**
     * join vao mot room
     */
    public final void handleTableJoin( String data )
    {
        // Any reply ends the invite; "#..." then stops without switching screens.
        inviteActive = false;

        if( data.equals( "#..." ) )
        {
            return;

        }
        String arr[] = StringSplitter.split( data, "#" );
        showGameTable();
        GomokuScreen.clearOpponent = false;
        // Fields are inviter#invitee#table#room; whichever name is not the logged-in user becomes the
        // opponent, and when inviter is us this client hosts.
        String inviter   = arr[ 0 ];
        String invitee   = arr[ 1 ];
        String ban     = arr[ 2 ];
        String phong   = arr[ 3 ];
        TimedMessageBox.timeLeft = 15;
        if( inviter.equals( LoginScreen.currentUser ) )
        {
            ( ( GomokuScreen )currentScreen ).oppName = invitee;
            GomokuScreen.isHost = true;
            opponentName         = invitee;
        }
        else
        {
            ( ( GomokuScreen )currentScreen ).oppName = inviter;
            opponentName         = inviter;
            GomokuScreen.isHost = false;
        }
        // A new pairing starts at 0 to 0.
        myScore = oppScore = 0;
        ( ( GomokuScreen )currentScreen ).roomId = Integer.parseInt( phong ) - 1;
        ( ( GomokuScreen )currentScreen ).tableIndex = Integer.parseInt( ban ) - 1;
        // Room and table arrive 1-based: "a#b#3#2" gives room index 1 and table index 2, stored
        // both on the screen and in the static selections.
        RoomListScreen.selectedRoom                    = Integer.parseInt( phong ) - 1;
        TableGridScreen.chosenTable                    = Integer.parseInt( ban ) - 1;
        ( ( GomokuScreen )currentScreen ).inGame       = false;
        ( ( GomokuScreen )currentScreen ).myScore      = myScore;
        ( ( GomokuScreen )currentScreen ).oppScore = oppScore;
        ( ( GomokuScreen )currentScreen ).flagTimer = false;
    }

    /**
     * nguoi moi tu choi moi
     */

    public final void handleInviteCancel( String msg )
    {
        // Acts only on a user list: the invite stops, the countdown and box timer return to 15,
        // and the refusing name is shown unless the reply is "#...".
        if( currentScreen instanceof UserListScreen )
        {
            inviteActive = false;
            ( ( UserListScreen )currentScreen ).inviting        = false;
            ( ( UserListScreen )currentScreen ).inviteCountdown = 15;
            TimedMessageBox.timeLeft = 15;

            if( !msg.equals( "#..." ) )
            {
                currentScreen.showMessage( msg + " đã từ chối lời mời" );
            }
        }
    }

    /**
     * nguoi trong nhom tu choi moi.
     */
    public final void handleInviteDecline( String data )
    {
        String arr[] = StringSplitter.split( data, "#" );
        // Field 1 names the refusing player.
        String name  = arr[ 1 ];

        // Invite state is reset whether or not the UserListScreen update throws.
        try
        {
            if( currentScreen instanceof UserListScreen )
            {
                ( ( UserListScreen )currentScreen ).inviting        = false;
                ( ( UserListScreen )currentScreen ).inviteCountdown = 15;
            }
            inviteActive = false;
            TimedMessageBox.timeLeft = 15;
        }
        catch( Exception e )
        {
            inviteActive = false;
            TimedMessageBox.timeLeft = 15;
        }
        // When the refusal is our own, the dialog just closes; otherwise the name is shown.
        if( LoginScreen.currentUser.equals( name ) )
        {
            currentScreen.dialogOpen = false;
            return;
        }
        currentScreen.showMessage( name + " đã từ chối lời mời" );
    }

    /**
     * show noi dung cua chat len cho user
     */
    public final void showChatMessage( String msg )
    {
        if( currentScreen instanceof GomokuScreen )
        {
            String arr[]   = StringSplitter.split( msg, "#" );
            String newName = null;
            // Messages are name#text; names longer than 5 characters are cut, so "abcdefg" shows
            // as "[abcde..]: text".
            if( arr[ 0 ].length() > 5 )
            {
                newName = arr[ 0 ].substring( 0, 5 ) + "..";
            }
            else newName = arr[ 0 ];
            ( ( GomokuScreen )currentScreen ).showPopup( "[" + newName + "]" + ": " + arr[ 1 ] );
        }
    }

    /**
     * Mở lại danh sách bàn.
     */
    public final void reopenRoomMenu()
    {
        showRoomList();
    }

    /**
     * update tong so tien hien co cua user
     */

    public final void updateCoins( String data )
    {
        // The reply is value#count: field 0 becomes LoginScreen.lastLoginTime, which paintHeader
        // draws, and field 1 becomes retryCount; "#..." changes nothing.
        if( !data.equals( "#..." ) )
        {
            String arr[] = StringSplitter.split( data, "#" );
            LoginScreen.lastLoginTime = Long.parseLong( arr[ 0 ] );
            LoginScreen.retryCount   = Integer.parseInt( arr[ 1 ] );
        }
    }

    /**
     * Cập nhật hinh avatar tu server.
     */
    public final void loadAvatarImage( byte data[] )
    {
        String value = "";
        // The bytes start with a text header ending at the third '#', followed by the image;
        // "x#7#12#" then image data gives name 7 and code 12.
        int  pos   = findSeparatorEnd( data, 3 );
        // The header is copied byte by byte as chars, so only single-byte characters keep their
        // value.
        for( int i = 0; i < pos; i++ )
            value += ( char )data[ i ];
        String newName = StringSplitter.split( value, "#" )[ 1 ];
        String code    = StringSplitter.split( value, "#" )[ 2 ];
        try
        {
            // The image is decoded from the bytes after the header.
            Image image     = Image.createImage( data, pos, data.length - pos );
            Avatar newImage = new Avatar( image, Integer.parseInt( code ) );
            // Avatar gets field 2 while avatarIds gets field 1, and both vectors grow together so
            // their positions match.
            avatarImages.addElement( newImage );
            avatarIds.addElement( newName );
        }

        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Nhận ảnh mã bảo mật và mở màn đăng ký nếu chưa có.
     */
    public final void loadRegisterImage( byte result[] )
    {
        try
        {
            RegisterScreen.captchaImages[ 0 ] = null;
            // The first three bytes are skipped before the picture is decoded into slot 0.
            RegisterScreen.captchaImages[ 0 ] = Image.createImage( result, 3, result.length - 3 );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }

        // The register screen opens only when it is not already listed, so repeat images just
        // replace the picture.
        RegisterScreen screen = ( RegisterScreen )findScreenByName( "Đăng ký" );
        if( screen == null ) GameController.getInstance().showRegister();

        // A pending wrong-code flag shows its message once and is then cleared.
        if( securityFailed )
        {
            currentScreen.showMessage( "Sai mã bảo mật" );
            securityFailed = false;
        }
    }

    public final void showAvatarResult( String msg )
    {
        MenuPanel item = currentScreen;
        // Lead 1 means bought, 0 means not enough coin, and anything else means the avatar is
        // already owned.
        if( msg.indexOf( "1" ) == 0 )
            item.showMessage( "Mua Avatar thành công" );
        else if( msg.indexOf( "0" ) == 0 )
            item.showMessage( "Xin lỗi, số coin bạn có không đủ để mua" );
        else
            item.showMessage( "Avatar này hiện đang là của bạn!" );
    }

    /**
     * cap nhat danh sách dai gia.
     */
    public final void updateTopList( String data )
    {
        // Uses the listed "Top Đại Gia" screen, or a new one that is not added to items.
        PlayerListScreen screen = ( PlayerListScreen )findScreenByName( "Top Đại Gia" );
        try
        {
            if( screen == null )
                screen = new PlayerListScreen();
            System.out.println( "top " + screen );

            String     arr[]   = StringSplitter.split( data, "|" );
            UserInfo node;
            String     u[];
            screen.players = new Vector();
            if( !data.equals( "#..." ) )
            {
                for( int i = 0; i < arr.length; i++ )
                {
                    u = StringSplitter.split( arr[ i ], "," );
                    if( u.length > 0 )
                    {
                        node       = new UserInfo();
                        node.name  = u[ 0 ];
                        node.avatarId = Integer.parseInt( u[ 1 ] );
                        if( u[ 2 ].equals( "0" ) )
                        {
                            node.status = "Offline";
                        }

                        else if( u[ 2 ].equals( "1" ) )
                        {
                            node.status = "Online";
                        }

                        else if( u[ 2 ].equals( "2" ) )
                        {

                            node.status = "PlayGame";
                        }
                        node.coins = Integer.parseInt( u[ 3 ] );
                        // Unlike the friend lists, the logged-in user is kept in this list.
                        screen.players.addElement( node );
                    }
                }
            }
            screen.updateScrollRange();
            return;
        }
        catch( Exception e )
        {
            // Any parse error is printed and leaves players partly filled.
            System.out.println( "error" );
        }
    }

    /**
     * Xử lý thông báo không đủ tiền.
     */
    public final void handleInsufficientMoney( String msg )
    {
        // The message is a player name: if it is us we return to the lobby, otherwise on a game
        // table the opponent is cleared and this client becomes host.
        if( LoginScreen.currentUser.equals( msg.trim() ) )
        {
            showLobby();
            currentScreen.showMessage( "Bạn không đủ tiền để tiếp tục tham gia phòng này" );
        } else {
            if ( currentScreen instanceof GomokuScreen) {
              ((GomokuScreen) currentScreen).oppName = "";
              GomokuScreen.isHost = true;
            }
        }
    }

    /**
     * Xử lý thông báo lỗi.
     */
    public final void showLoginError( String msg )
    {
        // The counter rises on every error, so the third and later errors always show the register
        // prompt.
        loginAttempts++;
        MenuPanel f = currentScreen;
        if( loginAttempts < 3 )
        {
            // Lead 0 is a wrong name or password, lead 2 a name already in use, and anything else
            // the register prompt.
            if( msg.indexOf( "0" ) == 0 )
                f.showMessage( "Tên đăng nhập hoặc password không đúng. Bạn vui lòng thử lại lần nữa" );
            else if( msg.indexOf( "2" ) == 0 )
                f.showMessage( "Username đang được sử dụng" );
            else f.showMessage( "Xin vui lòng đăng ký trước khi đăng nhập" );
        }
        else
            f.showMessage( "Xin vui lòng đăng ký trước khi đăng nhập" );
    }

    /**
     * Đánh dấu lần nhập sai mã bảo mật.
     */
    public final void markSecurityError()
    {
        securityFailed = true;
    }

    /**
     * Hiển thị màn bàn cờ của phòng.
     */
    private void showCreateRoom()
    {
        // Same path as showGameTable but with a GameBoardScreen.
        clearScreens();
        GameBoardScreen c = new GameBoardScreen();
        listVisible = false;
        addScreen( c );
        resize( width, height );
        currentScreen = c;
    }

    /**
     * Vào phòng và nạp lại trạng thái bàn cờ.
     */
    public final void handleRoomEnter( String data )
    {
        // Opens a new board, clears it and starts its timer before any parsing.
        showCreateRoom();
        ( ( GameBoardScreen )currentScreen ).clearBoard();

        ( ( GameBoardScreen )currentScreen ).timerRunning = true;
        // Data is header#cells: the header is left,right,round,moves,avatarLeft,avatarRight, and
        // the cells are x,y,value records joined by '|'.
        String arr[]  = StringSplitter.split( data, "#" );
        String oldArr[];
        System.out.println( "str.lenght " + arr.length );
        if( arr.length > 0 )
        {
            oldArr = StringSplitter.split( arr[ 0 ], "," );
            ( ( GameBoardScreen )currentScreen ).nameLeft  = oldArr[ 0 ];
            ( ( GameBoardScreen )currentScreen ).nameRight = oldArr[ 1 ];
            ( ( GameBoardScreen )currentScreen ).scoreLeft   = Integer.parseInt( oldArr[ 2 ] );
            ( ( GameBoardScreen )currentScreen ).scoreRight = Integer.parseInt( oldArr[ 3 ] );

            // Both avatar positions are parsed before use, so a non-numeric one throws before
            // either avatar is set.
            Integer.parseInt( oldArr[ 4 ] );
            Integer.parseInt( oldArr[ 5 ] );
            ( ( GameBoardScreen )currentScreen ).avatarLeft = ( ( Avatar )avatarImages.elementAt( Integer.parseInt( oldArr[ 4 ] ) ) ).image;
            ( ( GameBoardScreen )currentScreen ).avatarRight = ( ( Avatar )avatarImages.elementAt( Integer.parseInt( oldArr[ 5 ] ) ) ).image;
            ( ( GameBoardScreen )currentScreen ).nameOnLeft = true;
            // Cells go straight into board, so "1,2,1|3,4,2" sets board[1][2] = 1 and board[3][4]
            // = 2; animating is set when at least one cell was listed.
            if( arr.length > 1 )
            {
                String strArr[] = StringSplitter.split( arr[ 1 ], "|" );
                int x, y, val;
                for( int i = 0; i < strArr.length; i++ )
                {
                    oldArr = StringSplitter.split( strArr[ i ], "," );
                    x      = Integer.parseInt( oldArr[ 0 ] );
                    y      = Integer.parseInt( oldArr[ 1 ] );
                    val    = Integer.parseInt( oldArr[ 2 ] );
                    ( ( GameBoardScreen )currentScreen ).board[ x ][ y ] = val;
                }
                if( strArr.length > 0 )
                    ( ( GameBoardScreen )currentScreen ).animating = true;

                return;
            }
        }
    }
}
