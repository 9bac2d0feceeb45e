package DrasaNix;

public class CycleCounter {
	int startX = -1;
	int startY = -1;
	int step = -1;
	int index = 0;
	int size = 0;
	int prevIndex = -1;
	int targetIndex = -1;
	int countA = 0;
	int countB = 0;
	int countC = 0;
	int countD = 0;
	int countE = 0;
	
	/**
	 * size must be positive; advance divides by it. The starting index is random in 0..size-1.
	 */
	public CycleCounter(int startX, int startY, int step, int size) {
		super();
		this.startX = startX;
		this.startY = startY;
		this.step = step;
		this.size = size;
		
		index = RandomUtil.randomInt(size);
	}
	
	public void advance() {
		index = (index + 1) % size;
	}
}
