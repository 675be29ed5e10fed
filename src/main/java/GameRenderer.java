/*
 * Draws the game's screens from static methods that share static layout and animation state.
 * computeLayout must run before the methods that read lineY, panelWidth, cornerY or the arrow
 * positions, and buildTileGrid must run before drawMap reads tileGrid. Map, token, effect and card
 * positions are tile coordinates times 10 minus Camera.pixelX/pixelY. Several methods advance a
 * static counter on every call, so animation speed follows how often they are called. drawSidebar
 * and drawCardPile share scrollOffset and the overflow flags, which drawOverflowArrows then reads.
 */
import javax.microedition.lcdui.Graphics;

/**
 * {@code GameRenderer} handles all game-specific drawing.
 */
public final class GameRenderer {

	/** Visible map width (in tiles). */
	private static int visibleColumns = 0;
	
	/** Visible map height (in tiles). */
	private static int visibleRows = 0;
	
	public static int scrollSpeed = 10;
	
	public static int fieldOffsetX = 0;
	
	public static int bannerGap = 2;
	
	/** Accumulated width of the cards up to the centre of the selected one. */
	private static int totalWidth = 0;
	
	/** Current horizontal scroll offset (in pixels). */
	public static int scrollOffset = 0;
	
	/** X anchor of the left overflow arrow. */
	private static int leftArrowX = 0;
	
	/** Screen height minus the height of sprite 43. */
	private static int cardTopY = 0;
	
	/** X offset of the right overflow arrow. */
	private static int rightArrowOffset = 0;
	
	/** Horizontal gap between cards in a hand. */
	private static int cardGap = 3;
	
	/** Blink timer for accent sprites. */
	private static int blinkPhase = 0;
	
	/** Blink period for accent sprites. */
	private static int blinkPeriod = 2;
	
	/** True when the hand overflows on the left. */
	private static boolean hasLeftOverflow = false;
	
	/** True when the hand overflows on the right. */
	private static boolean hasRightOverflow = false;
	
	/** Y position of the card strip. */
	public static int lineY = 0;
	
	/** Width of the selection panel. */
	private static int panelWidth = 0;
	
	/** Animation timer for the active player's marker. */
	private static int pulseTimer = 0;
	
	/** Sparkle counter for the right-side decoration. */
	private static int sparkleCount = 1;
	
	/** Y position of the bottom corner sprites. */
	private static int cornerY = 0;

	/**
	 * Indexed [x][y]; each entry is a frame of sprite 18, or TILE_EMPTY for nothing. It stays null
	 * until buildTileGrid runs.
	 */
	private static byte [][] tileGrid;
	/**
	 * Side length of the square tileGrid. drawMap wraps tile coordinates modulo this value, so the
	 * 20x20 pattern repeats across the whole map.
	 */
	private static int gridSize = 20;

	/** Spacing between the two halves of a token. */
	public static int tileShift = 0;

	/**
	 * drawMap draws only non-negative entries, so any negative value hides a cell.
	 */
	private static final int TILE_EMPTY = -1;

	/**
	 * Shared frame counter for both soft-key arrows, cycling through [0, 2 * animPeriod(5)).
	 * Halving it shows each frame for two calls.
	 */
	private static int arrowPhase = 0;

	/** Forces the overflow arrows to be drawn. */
	public static boolean showArrows = false;

	/**
	 * Set by drawSidebar from the overflow flags and cleared by drawOverflowArrows after each
	 * call. Unless showArrows is set, arrows therefore appear only when drawSidebar has run since
	 * the previous drawOverflowArrows. drawCardPile never sets it.
	 */
	private static boolean overflowVisible = false;
	
	/**
	 * Computes runtime-positioned constants based on the current screen size.
	 */
	public static void computeLayout() {
		// Tiles are 10 px, so a 240 px wide screen gives 24 columns. drawMap adds a 2-tile margin
		// on each side to these counts.
		visibleColumns = GameUtil.screenWidth / 10;
		visibleRows = GameUtil.screenHeight / 10;
		scrollSpeed = 5;

		// rightArrowOffset is screenWidth minus twice this value. leftArrowX + rightArrowOffset is
		// therefore screenWidth - leftArrowX, which mirrors the left anchor from the right edge.
		leftArrowX  = GameUtil.spriteWidth(34) / 2;
		cardTopY    = GameUtil.screenHeight - GameUtil.spriteHeight(43);
		rightArrowOffset = GameUtil.screenWidth - (leftArrowX << 1);
		// The card strip sits half a sprite-38 height above cardTopY. For example, a 320 px
		// screen, a 40 px sprite 43 and a 10 px sprite 38 give cardTopY 280 and lineY 275.
		lineY       = cardTopY - GameUtil.spriteHeight(38) / 2;
		panelWidth  = GameUtil.screenWidth ;
		cornerY     = GameUtil.screenHeight - GameUtil.spriteHeight(34);

		tileShift = 4;
	}

	public static void buildTileGrid() {
		// The grid is rebuilt from scratch on each call. Every cell starts empty, then each cell
		// with even x and even y gets frame 0, so the grid is made of 2x2-tile slots marked at
		// their top-left cell.
		tileGrid = new byte[gridSize][gridSize];
		for (int tileX = 0; tileX < gridSize; tileX++) {
			for (int tileY = 0; tileY < gridSize; tileY++) {
				tileGrid[tileX][tileY] = TILE_EMPTY;
				if (tileX % 2 == 0 && tileY % 2 == 0) tileGrid[tileX][tileY] = 0;
			}
		}

		// The stamp reaches from -2 to +3 around each anchor, so every anchor needs coordinates
		// from 2 to gridSize - 4. These four lie within 4..16, which keeps the indices inside
		// 0..19.
		int [][] spawns = {{4,4},{14,8},{16,16},{8,14}};
		for (int s = 0; s < spawns.length; s++) {
			int baseX = spawns[s][0], baseY = spawns[s][1];

			/* Stamp a 3x3 block of 2x2 tiles around each anchor. */
			tileGrid[baseX][baseY]         = 1; tileGrid[baseX+1][baseY]         = TILE_EMPTY;
			tileGrid[baseX][baseY+1]       = TILE_EMPTY; tileGrid[baseX+1][baseY+1]   = TILE_EMPTY;

			tileGrid[baseX-2][baseY-2]     = 17; tileGrid[baseX-1][baseY-2]     = TILE_EMPTY;
			tileGrid[baseX-2][baseY-1]     = TILE_EMPTY; tileGrid[baseX-1][baseY-1]   = TILE_EMPTY;

			tileGrid[baseX][baseY-2]       = 4; tileGrid[baseX+1][baseY-2]       = TILE_EMPTY;
			tileGrid[baseX][baseY-1]       = TILE_EMPTY; tileGrid[baseX+1][baseY-1]   = TILE_EMPTY;

			tileGrid[baseX+2][baseY-2]     = 18; tileGrid[baseX+3][baseY-2]     = TILE_EMPTY;
			tileGrid[baseX+2][baseY-1]     = TILE_EMPTY; tileGrid[baseX+3][baseY-1]   = TILE_EMPTY;

			tileGrid[baseX-2][baseY]       = 2; tileGrid[baseX-1][baseY]       = TILE_EMPTY;
			tileGrid[baseX-2][baseY+1]     = TILE_EMPTY; tileGrid[baseX-1][baseY+1]   = TILE_EMPTY;

			tileGrid[baseX+2][baseY]       = 3; tileGrid[baseX+3][baseY]       = TILE_EMPTY;
			tileGrid[baseX+2][baseY+1]     = TILE_EMPTY; tileGrid[baseX+3][baseY+1]   = TILE_EMPTY;

			tileGrid[baseX-2][baseY+2]     = 19; tileGrid[baseX-1][baseY+2]     = TILE_EMPTY;
			tileGrid[baseX-2][baseY+3]     = TILE_EMPTY; tileGrid[baseX-1][baseY+3]   = TILE_EMPTY;

			tileGrid[baseX][baseY+2]       = 16; tileGrid[baseX+1][baseY+2]     = TILE_EMPTY;
			tileGrid[baseX][baseY+3]       = TILE_EMPTY; tileGrid[baseX+1][baseY+3]   = TILE_EMPTY;

			tileGrid[baseX+2][baseY+2]     = 20; tileGrid[baseX+3][baseY+2]     = TILE_EMPTY;
			tileGrid[baseX+2][baseY+3]     = TILE_EMPTY; tileGrid[baseX+3][baseY+3]   = TILE_EMPTY;
		}
	}

	public static void drawMap(Graphics g) {
		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		GameUtil.drawImage(g, GameUtil.getImage(30));

		// Start 2 tiles before the tile under the camera. offsetX and offsetY add whole multiples
		// of gridSize until the index is non-negative, because Java's % keeps the sign of a
		// negative operand. For example, Camera.pixelX 5 gives startX -2 and offsetX 20, so the
		// first column reads grid index 18.
		int startX = Camera.pixelX / 10 - 2;
		int startY = Camera.pixelY / 10 - 2;
		int offsetX = 0, offsetY = 0;
		while (startX + offsetX < 0) { offsetX += gridSize; }
		while (startY + offsetY < 0) { offsetY += gridSize; }

		// visibleColumns + 4 (and visibleRows + 4) tiles cover the 2-tile margin before and after
		// the screen, so partly visible tiles at the edges are still drawn.
		for (int tileX = startX; tileX < startX + visibleColumns + 4; tileX++) {
			for (int tileY = startY; tileY < startY + visibleRows + 4; tileY++) {
				byte frame = tileGrid[(tileX + offsetX) % gridSize][(tileY + offsetY) % gridSize];
				if (frame >= 0)
					GameUtil.drawSpriteFrame(g, 10 * tileX - Camera.pixelX, 10 * tileY - Camera.pixelY, 18, frame);
			}
		}
	}

	/**
	 * Draws the play-field header: each player's avatar + score, plus the
	 * shared deck counter. Positions sprites around the play-field corners.
	 */
	public static void drawHud(Graphics g) {
		// Width of frame 0 of sprite 39. Each score number starts this far right of the label
		// frame 10 drawn at the same origin.
		int scoreWidth  = GameUtil.frameWidth(39, 0);
		int leftAvatar    = HG.players[0].portrait;
		int rightAvatar    = HG.players[1].portrait;

		// Player 1 panel.
		GameUtil.drawSprite(g, 0 , GameUtil.spriteHeight(leftAvatar) -12, 26);
		GameUtil.drawSprite(g, -1 , 0, leftAvatar);
		if (HG.players[0].active) {
			// pulseTimer cycles through [0, 2 * animPeriod(31)). Halving it shows each frame for
			// two calls. Only an active player gets the marker.
			GameUtil.drawSpriteFrame(g, -1, 0, 31, Math.abs(pulseTimer) / 2);
		}
		GameUtil.drawSpriteFrame(g, 7, 26, 39, 10);
		GameUtil.drawNumber(g, 7 + scoreWidth, 26, HG.players[0].chips, 20, 39);

		// Player 2 panel.
		int rightPanelX = GameUtil.screenWidth-GameUtil.spriteWidth(27);
		GameUtil.drawSprite(g, rightPanelX , GameUtil.spriteHeight(rightAvatar) -12, 27);
		GameUtil.drawSprite(g,GameUtil.screenWidth-GameUtil.spriteWidth(rightAvatar)+1 , 0, rightAvatar);
		if (HG.players[1].active) {
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth-GameUtil.spriteWidth(rightAvatar)+1, 0, 31, Math.abs(pulseTimer) / 2);
		}
		GameUtil.drawSpriteFrame(g, rightPanelX + 9, 26, 39, 10);
		GameUtil.drawNumber(g, rightPanelX + 9 + scoreWidth, 26, HG.players[1].chips, 20, 39);

		// Centered deck counter.
		int deckX = GameUtil.screenWidth / 2 - GameUtil.spriteWidth(33) / 2;
		GameUtil.drawSprite(g, deckX, 0, 33);
		GameUtil.drawSpriteFrame(g, deckX + 13, 2, 39, 10);
		GameUtil.drawNumber(g, deckX + 13 + scoreWidth, 2, HG.deck.size(), 20, 39);

		// Advance the active-player marker animation.
		pulseTimer = (pulseTimer + 1) % (GameUtil.animPeriod(31) << 1);

		// Border strip along the bottom edge.
		int borderY = GameUtil.screenHeight-GameUtil.spriteHeight(35);
		// Sprite 35 repeats at its own width until the screen width is covered; the last copy may
		// run past the edge.
		for (int border = 0; border < GameUtil.screenWidth; border += GameUtil.spriteWidth(35))
			GameUtil.drawSprite(g, border, borderY, 35);
		GameUtil.resetGraphics(g);
	}

	public static void drawBottomCorners(Graphics g) {
		GameUtil.drawSprite(g, 0, cornerY, 34);
		GameUtil.drawSprite(g, GameUtil.screenWidth - GameUtil.spriteWidth(36), cornerY, 36);
	}

	/**
	 * Draws scroll hints: slim arrow indicators pointing to off-screen areas.
	 */
	public static void drawScrollHints(Graphics g) {
		GameUtil.resetGraphics(g);
		// The level size is scaled by 10 to match the camera values. A hint shows only when the
		// camera value is more than 10 from that edge, checked separately for top, right, bottom
		// and left.
		if (Camera.tileY - 10 > 0) {
			GameUtil.drawSprite(g, GameUtil.screenWidth / 2 - GameUtil.spriteWidth(19) / 2, 2, 19);
		}
		if (Camera.tileX + 10 < (Level.width * 10))
			GameUtil.drawSprite(g, GameUtil.screenWidth - GameUtil.spriteWidth(23) - 2, GameUtil.screenHeight / 2 - GameUtil.spriteHeight(23) / 2, 23);
		if (Camera.tileY + 10 < (Level.height * 10))
			GameUtil.drawSprite(g, GameUtil.screenWidth / 2 - GameUtil.spriteWidth(22) / 2, GameUtil.screenHeight - GameUtil.spriteHeight(22) - 2, 22);
		if (Camera.tileX - 10 > 0)
			GameUtil.drawSprite(g, 2, GameUtil.screenHeight / 2 - GameUtil.spriteHeight(20) / 2, 20);
	}

	/**
	 * Draws the right-side decoration sparkles.
	 */
	public static void drawSparkles(Graphics g) {
		int sparkleX = GameUtil.screenWidth - GameUtil.spriteWidth(30) / 2 - 3;
		// sparkleCount cycles through 0..7, and half of it, from 0 to 3, is the number of sparkles
		// drawn. Each count is therefore held for two calls; for example, count 5 draws 2
		// sparkles.
		for (int s = 0; s < sparkleCount / 2; s++) {
			GameUtil.drawSprite(g, sparkleX + s * GameUtil.spriteWidth(32), 8, 32);
		}
		sparkleCount = (sparkleCount + 1) % 8;
	}

	public static void drawTokensAndEffects(Graphics g) {
		GameUtil.resetGraphics(g);
		// Tokens are drawn before effects, so effects appear over them. Tokens get neither ghost
		// mode nor arrows.
		for (int t = 0; t < HG.tokens.size(); t++) {
			Token token = (Token) HG.tokens.elementAt(t);
			drawToken(g, token, 10*token.tileX - Camera.pixelX, 10*token.tileY - Camera.pixelY,false, false);
		}
		for (int i = 0; i < HG.effects.size(); i++){
			Effect effect = (Effect) HG.effects.elementAt(i);
			int ex = 10*effect.tileX - Camera.pixelX, ey = 10*effect.tileY - Camera.pixelY;
			// Only when the effect is active and the state is not 14 does it animate. Otherwise it
			// is drawn as the static sprite 102.
			if(effect.active && (GameUtil.getState() != 14)){
				// Effect 100 is lifted 4 px, the same lift the pending effects below get.
				if(effect.id == 100) ey -= 4;
				GameUtil.drawSpriteFrame(g, ex,ey, effect.id, effect.frame/2);
				effect.frame++;
				// With frame/2 drawn, each animation frame shows for two calls. After 2 *
				// animPeriod(id) calls the effect deactivates, resets its frame to 0 so it can
				// play again, and clears HG.effectActive.
				if (effect.frame % (GameUtil.animPeriod(effect.id) << 1) == 0) {
					effect.active = false;
					effect.frame = 0;
					HG.effectActive = false;
				}

			} else{
				GameUtil.drawSprite(g, ex,ey, 102);
			}
		}
		// Pending effects loop only while the board exists and is open and the state is not 14.
		// Only inactive ones are drawn. value holds the frame derived from tick, and it is drawn
		// before it is updated, so each call shows the frame computed on the previous call.
		if((GameUtil.getState() != 14) && HG.activeBoard !=null && HG.activeBoard.isOpen() && HG.activeBoard.pendingEffects.size()>0){
			for (int i = 0; i < HG.activeBoard.pendingEffects.size(); i++){
				Effect effect = (Effect) HG.activeBoard.pendingEffects.elementAt(i);
				if(effect.active==false){
					int ex = 10*effect.tileX - Camera.pixelX, ey = 10*effect.tileY - Camera.pixelY;
					ey -=4;
					GameUtil.drawSpriteFrame(g, ex,ey, 100, effect.value);
					effect.tick = (effect.tick + 1) % (GameUtil.animPeriod(100) << 1);
					effect.value = effect.tick/2;
				}
			}
		}
		// The overlay is drawn last, so it covers the tokens and effects.
		if (Overlay.active) Overlay.draw(g);
		GameUtil.resetGraphics(g);
	}

	public static void drawCard(Graphics g, Card card) {
		if(card == null) return;
		int[] bounds = card.getBounds();
		int cw = GameUtil.frameWidth(40, 1), ch = GameUtil.frameHeight(40, 1);
		// The card's tile position, shifted by bounds entries 3 and 0, is converted to pixels
		// relative to the camera. The card width and height are then added directly as pixel
		// distances.
		int ox = (card.getX() - bounds[3]) * 10 - Camera.pixelX;
		int oy = (card.getY() - bounds[0]) * 10 - Camera.pixelY;
		int px0 = ox, py0 = oy;

		// 4 corners at (0,0), (w,0), (0,h), (w,h) tile offsets.
		GameUtil.drawSpriteFrame(g, px0 - cw/2 +1, py0 - ch/2 +1,    40, 0);
		int px1 = px0 + card.getWidth();
		GameUtil.drawSpriteFrame(g, px1 - cw/2 -1, py0 - ch/2 +1,    40, 1);
		int px2 = px1 - card.getWidth();
		int py2 = py0 + card.getHeight();
		GameUtil.drawSpriteFrame(g, px2 - cw/2+1, py2 - ch/2-1,   40, 2);
		GameUtil.drawSpriteFrame(g, px2 + card.getWidth() - cw/2-1, py2 - ch/2-1, 40, 3);
		// HG.activeBoard must be non-null here. The side arrows 21 and 24 appear only when
		// HG.effects holds at least two more entries than the pending effects.
		if(HG.activeBoard.pendingEffects.size()+1 < HG.effects.size()){
			int ax = ox - 2 * GameUtil.spriteWidth(21);
			int ay = py0 + card.getHeight()/2 - GameUtil.spriteHeight(21)/2;
			GameUtil.drawSprite(g, ax, ay, 21);
			GameUtil.drawSprite(g, ox + card.getWidth()  + GameUtil.spriteWidth(24), ay, 24);
		}
	}

	/**
	 * Draws the sidebar card panel with scrolling, overflow arrows, and
	 * selection highlight.
	 */
	public static void drawSidebar(Graphics g) {
		g.setClip(0, 0, panelWidth, GameUtil.screenHeight);
		int halfPanel = panelWidth / 2;
		// totalWidth becomes the x of the selected card's centre along the strip: the full widths
		// plus gaps before it, plus half its own width. For example, with 30 px cards, a 3 px gap
		// and selected 2, it is 33 + 33 + 15 = 81. If selected is past the end, cur is the last
		// card counted and half its width is added.
		totalWidth = 0;
		Card cur = null;

		for (int c = 0; c < CardHand.selected; c++) {
			cur = (Card) CardHand.cards.elementAt(c);
			totalWidth += cur.getWidth() + cardGap;
		}
		if (CardHand.cards.size() > CardHand.selected)
			cur = (Card) CardHand.cards.elementAt(CardHand.selected);
		totalWidth += (cur == null ? 0 : cur.getWidth()) / 2;

		// Smooth scroll (20% approach toward target).
		if (totalWidth - scrollOffset > halfPanel)
			scrollOffset += Math.abs(totalWidth - scrollOffset - halfPanel) * 20 / 100;
		else if (totalWidth - scrollOffset < halfPanel)
			scrollOffset -= Math.abs(totalWidth - scrollOffset - halfPanel) * 20 / 100;

		// The flags are reset on every call, so they describe only this pass.
		hasLeftOverflow  = false;
		hasRightOverflow = false;

		int sx = 0 + cardGap;
		for (int c = 0; c < CardHand.cards.size(); c++) {
			Card card = (Card) CardHand.cards.elementAt(c);
			int drawX = sx - scrollOffset;
			int drawY = lineY;

			// Only the first card's left edge and the last card's right edge are tested against
			// the panel.
			if (c == 0 && drawX < 0)
				hasLeftOverflow = true;
			if (c == CardHand.cards.size() - 1 && drawX + card.getWidth() > 0 + panelWidth)
				hasRightOverflow = true;

			// card.draw receives whether this index is the selected one, so exactly one card is
			// highlighted when selected is in range.
			card.draw(g, drawX, drawY, (CardHand.selected == c));
			sx += card.getWidth() + cardGap;
		}

		if ((hasLeftOverflow || hasRightOverflow)) {
			overflowVisible = true;
		} else {
			overflowVisible = false;
		}
		GameUtil.resetGraphics(g);
	}

	/**
	 * Draws a single token sprite at the given pixel position.
	 */
	public static void drawToken(Graphics g, Token token, int x, int y, boolean ghostMode, boolean showArrows) {
		int faceId = token.faceSprite.spriteId;
		int backedId = token.backSprite.spriteId;
		int faceOx = x, faceOy = y;
		// Direction 0 (and any value outside 1..3) puts the back half below the face, separated by
		// tileShift, with frame sprite 43 at x, y. Direction 1 puts the back half left and 3 puts
		// it right, both with frame sprite 42. Direction 2 puts it above. The back always uses the
		// frame two steps round from the face (0/2, 1/3).
		int backedOx = x, backedOy = y + GameUtil.spriteHeight(faceId) + tileShift;
		int frontDir = 0;
		int backedDir = 2;
		int frameX = x, frameY = y;
		int frameId = 43;
		switch (token.direction) {
		case 1:
			backedOx = faceOx - GameUtil.spriteWidth(backedId) - tileShift;
			backedOy = y;
			frontDir = 1;
			backedDir = 3;
			// The frame is anchored at the back half here because the back lies to the left of the
			// face.
			frameX = backedOx;
			frameId = 42;
			break;
		case 2:
			backedOy = faceOy - GameUtil.spriteHeight(backedId) - tileShift;
			frontDir= 2;
			backedDir = 0;
			frameY =backedOy;
			break;
		case 3:
			backedOx = x + GameUtil.spriteWidth(faceId) + tileShift;
			backedOy = y;
			frontDir= 3;
			backedDir = 1;
			frameId = 42;
			break;
		default:
			break;
		}

		// Ghosts draw only sprite 44 on both halves: no frame, no offsets and no arrows, whatever
		// showArrows says.
		if (ghostMode) {
			GameUtil.drawSprite(g, faceOx, faceOy, 44);
			GameUtil.drawSprite(g, backedOx, backedOy, 44);
		} else {
			int fx = faceOx + token.offsetX(false), fy = faceOy + token.offsetY(false);
			int bx = backedOx + token.offsetX(false), by = backedOy + token.offsetY(false);
			GameUtil.drawSprite(g, frameX, frameY, frameId);
			GameUtil.drawSpriteFrame(g, fx, fy, faceId, frontDir);
			GameUtil.drawSpriteFrame(g, bx, by, backedId, backedDir);
			// This parameter shadows the static field of the same name, so only the argument
			// decides here.
			if (showArrows) {
				// Left and right arrows need more than one horizontal option. Up and down arrows
				// (frames 1 and 0 of sprite 25) need more than one vertical option and a token
				// that is not fixed.
				if (Selection.horizontalOptions != null && Selection.horizontalOptions.size() > 1) {
					int sh = GameUtil.spriteHeight(frameId);
					GameUtil.drawSprite(g, frameX - GameUtil.spriteWidth(20) - 5, frameY + sh / 2 - GameUtil.spriteHeight(20) / 2, 21);
					GameUtil.drawSprite(g, frameX + GameUtil.spriteWidth(frameId) + 5, frameY + sh / 2 - GameUtil.spriteHeight(20) / 2, 24);
				}
				if (Selection.verticalOptions != null && Selection.verticalOptions.size() > 1 && token.isFixed() == false) {
					GameUtil.drawSpriteFrame(g, frameX + GameUtil.spriteWidth(frameId) / 2 - GameUtil.frameWidth(25, 0) / 2, frameY - GameUtil.spriteHeight(25) - 5, 25, 1);
					GameUtil.drawSpriteFrame(g, frameX + GameUtil.spriteWidth(frameId) / 2 - GameUtil.frameWidth(25, 0) / 2, frameY + GameUtil.spriteHeight(frameId) + 5, 25, 0);
				}
			}

		}
	}

	/**
	 * Draws the selected token with ghost versions of each possible move
	 * alongside it.
	 */
	public static void drawSelection(Graphics g) {
		// Nothing is drawn without a focus token. Ghost moves are drawn first, so the real token
		// ends up on top.
		if (HG.focusToken == null) return;
		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

		int gx = 0, gy = 0;
		if (Selection.selectedTokens != null) {
			for (int m = 0; m < Selection.selectedTokens.size(); m++) {
				Token ghost =
						(Token) Selection.selectedTokens.elementAt(m);
				gx = 10*ghost.tileX - Camera.pixelX; gy = 10*ghost.tileY - Camera.pixelY;
				drawToken(g, ghost, gx, gy, true, true);
			}
		}
		gx = 10*HG.focusToken.tileX - Camera.pixelX; gy = 10*HG.focusToken.tileY - Camera.pixelY;
		drawToken(g, HG.focusToken, gx, gy, false, true);
	}

	/**
	 * Draws a token centered on the screen.
	 */
	public static void drawCenteredToken(Graphics g, Token token) {
		// Each face and back sprite id is shifted by 16 (base 47 moves to base 63), so face id 50
		// draws sprite 66.
		int spriteIdx = token.faceSprite.spriteId - 47 + 63;
		int backIdx = token.backSprite.spriteId - 47 + 63;
		int fsx = GameUtil.screenWidth / 2 - GameUtil.spriteWidth(46) / 2;
		int fsy = GameUtil.screenHeight / 2 - GameUtil.spriteHeight(46) / 2;
		GameUtil.drawSprite(g, fsx , fsy, 46);
		GameUtil.drawSprite(g, fsx + token.offsetX(true), fsy + token.offsetY(true), spriteIdx);
		// The back half starts half of sprite 46's height below the face, which stacks the two
		// halves inside the frame.
		int fsy1 = fsy + GameUtil.spriteHeight(46) / 2;
		GameUtil.drawSprite(g, fsx + token.offsetX(true), fsy1 + token.offsetY(true), backIdx);
	}

	/**
	 * Draws a card pile's cards in a horizontal strip (same sidebar logic).
	 */
	public static void drawCardPile(Graphics g, CardPile pile) {
		// Same scroll and layout as drawSidebar but over pile.cards and pile.selected. It shares
		// scrollOffset, so switching between the two continues from the previous offset. It does
		// not set overflowVisible, so its flags are shown only when showArrows is set or
		// overflowVisible is already true.
		g.setClip(0, 0, panelWidth, GameUtil.screenHeight);
		int halfPanel = panelWidth / 2;
		totalWidth = 0;
		Card cur = null;

		for (int c = 0; c < pile.selected; c++) {
			cur = (Card) pile.cards.elementAt(c);
			totalWidth += cur.getWidth() + cardGap;
		}
		if (pile.cards.size() > pile.selected)
			cur = (Card) pile.cards.elementAt(pile.selected);
		totalWidth += (cur == null ? 0 : cur.getWidth()) / 2;

		if (totalWidth - scrollOffset > halfPanel)
			scrollOffset += Math.abs(totalWidth - scrollOffset - halfPanel) * 20 / 100;
		else if (totalWidth - scrollOffset < halfPanel)
			scrollOffset -= Math.abs(totalWidth - scrollOffset - halfPanel) * 20 / 100;

		hasLeftOverflow  = false;
		hasRightOverflow = false;

		int sx = 0 + cardGap;
		for (int c = 0; c < pile.cards.size(); c++) {
			Card card = (Card) pile.cards.elementAt(c);
			int drawX = sx - scrollOffset;
			int drawY = lineY;
			if (c == 0 && drawX < 0) hasLeftOverflow  = true;
			if (c == pile.cards.size() - 1 && drawX + card.getWidth() > 0 + panelWidth)
				hasRightOverflow = true;
			card.draw(g, drawX, drawY, (pile.selected == c));
			sx += card.getWidth() + cardGap;
		}
		GameUtil.resetGraphics(g);
	}

	/**
	 * Draws overflow arrows at the sidebar corners when cards are off-screen.
	 */

	public static void drawOverflowArrows(Graphics g) {
		// Nothing draws unless arrows are forced or a drawSidebar call has set overflowVisible
		// since the last call here.
		if (showArrows == false && overflowVisible == false){
			return;
		}

		if (hasLeftOverflow){
			int arrowY   = GameUtil.screenHeight - GameUtil.spriteHeight(34) + 2;
			GameUtil.drawSprite(g, leftArrowX - GameUtil.spriteWidth(20) - 4, arrowY, 20);
		}
		if (hasRightOverflow){
			int rarrowY  = GameUtil.screenHeight - GameUtil.spriteHeight(36) + 2;
			// leftArrowX + rightArrowOffset equals screenWidth - leftArrowX, so the right arrow
			// mirrors the left one's anchor, 2 px further out.
			GameUtil.drawSprite(g, leftArrowX + rightArrowOffset + 2, rarrowY, 23);
		}
		// Clearing the flag here means the next call needs a fresh drawSidebar pass, or
		// showArrows, to draw again.
		overflowVisible = false;

	}

	/**
	 * Blinks a highlight above and below a card.
	 */
	public static void drawCardHighlight(Graphics g, Card card, int x, int y) {
		// blinkPhase increments, and its sign flips after drawing whenever it is a non-zero
		// multiple of blinkPeriod. With period 2 the values run 1, 2→-2, -1, 0, 1, …, so the
		// sprites bounce 1, 2, 1, 0 px. The counter is static, so highlighting two cards in one
		// pass advances it twice.
		blinkPhase++;
		int boxX = x + card.getWidth() / 2 - GameUtil.spriteWidth(37) / 2;
		int boxY = y - GameUtil.spriteHeight(37) / 2;
		GameUtil.drawSprite(g, boxX, boxY - Math.abs(blinkPhase), 37);
		GameUtil.drawSprite(g, boxX, boxY + card.getHeight() + Math.abs(blinkPhase), 38);
		if (blinkPhase != 0 && blinkPhase % blinkPeriod == 0)
			blinkPhase = -blinkPhase;
	}

	/**
	 * Draws the soft-key labels at the bottom-left and bottom-right of the
	 * screen, choosing sprite 4's frame from the given state.
	 */
	public static void drawSoftKeys(Graphics g, int state) {
		int keyRight = GameUtil.screenWidth  - GameUtil.spriteWidth(4);
		int keyY     = GameUtil.screenHeight - GameUtil.spriteHeight(4);
		// -1 means no left key. Every branch sets riSoft to 0, 2 or 4, so the right arrow is
		// always drawn.
		int leSoft = -1;
		int riSoft = 0;

		switch (state) {
		case 4:
			leSoft = 8; riSoft = 2; break;
		case 6:
			leSoft = 9;       riSoft = 2; break;
		case 7:
			leSoft = 8;      riSoft = 4; break;
		case 8:
			leSoft = 1;      riSoft = 2; break;
		case 15:
			riSoft = 4; break;
		default:
			leSoft = 1;      riSoft = 4; break;
		}

		// Auto mode overrides the state's choice: the left key becomes 1 and the right key 0 in
		// fast mode, otherwise 2.
		if(HG.autoMode) {
			leSoft = 1; 
			if(HG.fastMode) riSoft = 0; else riSoft = 2; 
		}
		// Left key 8 is hidden when a board exists but is closed.
		if(HG.activeBoard != null && !HG.activeBoard.isOpen() && leSoft == 8){
			leSoft = -1;
		}
		drawSoftKeyArrows(g, leSoft != -1, riSoft != -1);

		GameUtil.drawSpriteFrame(g, 3, keyY, 4, leSoft);
		GameUtil.drawSpriteFrame(g, keyRight -3, keyY, 4, riSoft);
	}

	/**
	 * Draws the animated arrows beside the soft keys.
	 */
	public static void drawSoftKeyArrows(Graphics g, boolean showLeft, boolean showRight) {
		int arrowY = GameUtil.screenHeight - GameUtil.spriteHeight(5) + 2;
		if (showLeft)
			GameUtil.drawSpriteFrame(g, 0, arrowY, 5, arrowPhase / 2);
		if (showRight)
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth - GameUtil.frameWidth(5,0), arrowY, 5,arrowPhase / 2);
		// The counter advances once per call, even when neither arrow is drawn.
		arrowPhase = (arrowPhase + 1) % (GameUtil.animPeriod(5) << 1);
	}

	/**
	 * Draws the background and the border strips along the top and bottom edges.
	 */
	public static void drawEdgeTicks(Graphics g) {
		// Background image 9 goes first. Sprite 6 then repeats along the top edge and sprite 7
		// along the bottom, both at sprite 6's width.
		GameUtil.drawImage(g, GameUtil.getImage(9));
		for (int tx = 0; tx < GameUtil.screenWidth; tx += GameUtil.spriteWidth(6)) {
			GameUtil.drawSprite(g, tx, 0, 6);
			GameUtil.drawSprite(g, tx, GameUtil.screenHeight - GameUtil.spriteHeight(7), 7);
		}
	}

	/**
	 * Draws the centre marker at the top edge.
	 */
	public static void drawCenterMarker(Graphics g) {
		GameUtil.drawSprite(g, GameUtil.screenWidth / 2, 0, 2);
	}

	
	/**
	 * Draws the level-select page: preview panel and icon for the current
	 * entry, and the page counter between two arrows.
	 */
	public static void drawMenuPage(Graphics g) {
		// Half the size of sprite 79, used to place the icon inside the preview panel. The y value
		// is one pixel less.
		int px = GameUtil.spriteWidth(79) / 2;
		int py = GameUtil.spriteHeight(79) / 2;
		py--;
		// The preview shows only when the current cell's second value is 1.
		if (Menu.cells[Menu.cursor][1] == 1) {
			if (GameUtil.hasSprite(103))
				GameUtil.drawPanel(g, Menu.panelX, Menu.panelY, GameUtil.spriteWidth(79), GameUtil.spriteHeight(79), 103, 60, -1);

			// The icon sprite is 79 plus the cursor. If that sprite is invalid, Menu.state moves
			// from 1 to 2, HG.scrollY is set to half of originY, and the command for 103 is
			// executed instead.
			int icon = 79 + (Menu.cursor);
			if (GameUtil.isValidSprite(icon)) 
				GameUtil.drawSpriteRegion(g, Menu.panelX + px, Menu.panelY + py, icon, 0, 3);
			else{
				if(Menu.state == 1)
					Menu.state = 2;
				HG.scrollY = Menu.originY/2;
				Menu.execute(Menu.selected, GameUtil.getCommand(103));
				
			}
		}

		// The space between the two arrows: sprite 79's width minus two widths of sprite 20.
		int labelWidth = GameUtil.spriteWidth(79) - (GameUtil.spriteWidth(20) << 1);
		GameUtil.drawSpriteRegion(g, Menu.originX, Menu.originY + GameUtil.spriteHeight(13) / 2, 20, 0, 6);
		GameUtil.drawSpriteRegion(g, Menu.originX +GameUtil.spriteWidth(79), Menu.originY + GameUtil.spriteHeight(13) / 2, 23, 0, 10);
		// A one-based page counter; cursor 0 with 5 levels gives "1 / 5".
		String pageLabel = "" + (Menu.cursor+1) +" / "+LevelList.levels.length;
		GameUtil.drawSpriteBox(g, Menu.originX + GameUtil.spriteWidth(13)/2 + GameUtil.spriteWidth(20), Menu.originY, labelWidth - (GameUtil.spriteWidth(13) ), 13 );
		// The label is wrapped only while textBox is null. Later calls reuse the stored lines, so
		// a new cursor value is wrapped again only after textBox is set back to null.
		if (Menu.textBox == null)
			Menu.textBox = GameUtil.wrapLines(Menu.textBox, pageLabel, Menu.originX + GameUtil.spriteWidth(20)+ GameUtil.spriteWidth(13) / 2, Menu.originY, labelWidth - GameUtil.spriteWidth(13), GameUtil.spriteHeight(13) ,1, GameUtil.colorById(17), GameUtil.colorById(18));
		GameUtil.drawLines(g, Menu.textBox, pageLabel, 0);
		GameUtil.resetGraphics(g);
	}

}
