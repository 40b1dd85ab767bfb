/*
 * Stores up to a fixed number of elements in a ring of slots, with head and tail indexes marking
 * the first and last live slots and size counting them. addFirst and addLast wrap their index
 * around the array, and once the moved end lands on the other end the ring is full, so that other
 * end moves too and its element is overwritten instead of the size growing. get reads by logical
 * offset from head, while put, getAt, setAt and removeAt address raw slots without moving head or
 * tail.
 */
package com.tormelin.bookread.text.textpanel;

public class CircularArray<E>{
	public CircularArray(int capacity) {
		super();
		this.capacity = capacity;
		try {
			// A negative capacity makes the allocation throw, which is rethrown as
			// IllegalArgumentException; a capacity of 0 gets the shared EMPTY array.
			elements = createArray(capacity);
		} catch (NegativeArraySizeException e) {
			throw new IllegalArgumentException();
		}
	}

	private int head = 0;

	private int tail = 0;

	private int size = 0;

	private int capacity;
	
	private E[] elements;
	
	// 重新统计有效对象数目
	private void recountSize(){
		int count = 0;
		// Counts every non-null slot in the whole array, so objects that the remove methods left
		// in their slots are counted too.
		for(E obj : elements){
			if(obj != null){
				++count;
			}
		}
		size = count;
	}
	
	@SuppressWarnings("unchecked")
	private E[] createArray(int capacity){
		if(capacity == 0){
			return (E[]) EMPTY;
		} else{
			return (E[]) new Object[capacity];
		}
	}
	
	public boolean add(E object){
		// An empty ring takes its first element through addFirst, so from head 0 it lands in the
		// last slot: with capacity 4, A goes to slot 3, B then wraps to slot 0, and get(1) =
		// (3+1)%4 = 0 returns B.
		if(size == 0){
			return addFirst(object);
		} else{
			return addLast(object);
		}
	}
	
	public boolean put(E object, int position){
		// Writes the raw slot and adds one to size whether or not the slot already held an object;
		// head and tail stay put.
		elements[position] = object;
		++size;
		return true;
	}
	
	public boolean addFirst(E object){
		
		if(head == 0){
			head = capacity - 1;
		} else{
			--head;
		}
		
		elements[head] = object;
		
		if(size == 0){
			tail = head;
			++size;
		} else{
			// Head stepped onto the tail slot, so the tail element was just overwritten; tail
			// moves back one and size stays at capacity.
			if(tail == head){
				if(tail == 0){
					tail = capacity - 1;
				}
				else{
					--tail;
				}
			} else{
				++size;
			}
		}
		
		return true;
	}
	
	public boolean addLast(E object){
		
		if (tail == capacity - 1){
			tail = 0;
		}
		else{
			++tail;
		}
		
		elements[tail] = object;
		
		if(size == 0){
			head = tail;
			++size;
		} else{
			// With capacity 3 holding A,B,C in slots 2,0,1, adding D wraps tail to 2 over A and
			// head moves to 0, giving B,C,D.
			if(head == tail){
				if(head == capacity - 1){
					head = 0;
				}
				else{
					++head;
				}
			} else{
				++size;
			}
		}
		
		return true;
	}
	
	public void clear(){
		for(int i = 0; i < elements.length; ++i){
			elements[i] = null;
		}
		
		size = 0;
		
		head = 0;
		tail = 0;
	}
	
	/**
	 * @param copy
	 */
	public void copyTo(CircularArray<E> copy){
		copy.head = this.head;
		copy.tail = this.tail;
		copy.size = this.size;
		copy.capacity = this.capacity;
		
		int length = elements.length;
		for(int i = 0; i < length; ++i){
			// The target array must be at least this long; only indexes, counts and slot contents
			// are copied into the target's own array.
			copy.elements[i] = this.elements[i];
		}
	}
	
	public E get(int offset){
		if(offset < 0 || offset >= size){
			return null;
		}
		
		// Offsets count from head and wrap by capacity; any offset outside 0..size-1 was turned
		// away above.
		int dest = (head + offset) % capacity;
		
		return elements[dest];
	}
	
	public E previousTail(){
		if(tail > 0){
			// At tail 0 this returns slot 0 itself rather than wrapping to the last slot.
			return elements[tail-1];
		}
		return elements[tail];
	}
	
	public E getAt(int position){
		if(position < 0 || position >= capacity){
			return null;
		}
		return elements[position];
	}
	
	// 只减少计数，不清除该位置的元素
	public E removeAt(int position){
		if(size == 0){
			return null;
		}
		
		--this.size;

		return elements[position];
	}
	
	public E removeFirst(){
		if(size == 0){
			return null;
		}
		
		// Returns the old head slot's object and advances head with wrap-around; the slot keeps
		// its object.
		if(head == capacity - 1){
			head = 0;
			--this.size;
			return elements[capacity - 1];
		} else{
			++head;
			--this.size;
			return elements[head - 1];
		}
	}
	
	public E removeLast(){
		if(size == 0){
			return null;
		}
		
		if(tail == 0){
			tail = capacity - 1;
			--this.size;
			return elements[0];
		} else{
			--tail;
			--this.size;
			return elements[tail + 1];
		}
	}
	
	public boolean setAt(E object, int offset){
		boolean result = false;
		if(offset >= 0 && offset < capacity){
			elements[offset] = object;
			recountSize();
			result = true;
		}
		return result;
	}
	
	private static final Object[] EMPTY = new Object[0];

	public int getCapacity() {
		return capacity;
	}

	public E getFirst() {
		return elements[head];
	}

	public int getHeadIndex() {
		return head;
	}

	public E getLast() {
		return elements[tail];
	}

	public int getTailIndex() {
		return tail;
	}

	public int getSize() {
		return size;
	}
	
}
