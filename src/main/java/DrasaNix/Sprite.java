package DrasaNix;

public class Sprite {
	int row = -1;
	int col = -1;
	int type = -1;
	int frame = 0;
	int size = 0;
	int prevRow = -1;
	int prevCol = -1;
	int direction = 0;
	int fromX = 0;
	int fromY = 0;
	int toX = 0;
	int toY = 0;
	
	/**
	 * size must be positive; nextFrame divides by it. The starting frame is random in 0..size-1.
	 */
	public Sprite(int row, int col, int type, int size) {
		super();
		this.row = row;
		this.col = col;
		this.type = type;
		this.size = size;
		
		frame = RandomUtil.randomInt(size);
	}
	
	public void nextFrame() {
		frame = (frame + 1) % size;
	}
}
