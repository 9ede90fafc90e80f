/*
 * Plays a snake game over standard input and output, printing one move code per turn. Each turn,
 * run uses drawSnake and drawLine to lay the apple, three obstacle lines and every snake onto two
 * fresh 50 by 50 grids indexed [y][x]. bfs then marks with 7 a shortest path toward the apple on
 * one grid and toward the agent's own tail on the other. run prints the move onto a 7, preferring
 * the apple path.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Queue;

import za.ac.calrorix.snake.DevelopmentAgent;

public class MyAgent extends DevelopmentAgent {

	public static void main(String args[]) {
		MyAgent agent = new MyAgent();
		agent.start(agent, args);
	}

	@Override
	public void run() {

		try (BufferedReader br = new BufferedReader(new InputStreamReader(System.in))) {
			String initString;

			String[] temp;
			initString = br.readLine();
			temp = initString.split(" ");

			int nSnakes = Integer.parseInt(temp[0]);

			String line;
			// Each turn opens with the apple line; the loop ends at a line containing Game Over.
			while (!(line = br.readLine()).contains("Game Over")) {
				// get apple

				String appleLine = line;
				String[] apple = appleLine.split(" ");
				//create the game board
				int[][] war_room = new int[50][50];
				// twin gets the same obstacles and snakes but no apple, so its only target is the
				// tail set later.
				int[][]twin=new int[50][50];
				int appleX = Integer.parseInt(apple[0]);
				int appleY = Integer.parseInt(apple[1]);
				// Set before snakes are drawn, so an apple under a snake becomes 1.
				war_room[appleY][appleX] = 6;

				// get obstacles
				int nObstacles = 3;
				for (int obstacle = 0; obstacle < nObstacles; obstacle++) {

					// split obstacle lines with space delimiters
					String obs = br.readLine();
					String[] obsb = obs.split(" ");
					for (String s : obsb) {
						String[] coordinates = s.split(",");
						war_room[Integer.parseInt(coordinates[1])][Integer.parseInt(coordinates[0])] = 1;
						twin[Integer.parseInt(coordinates[1])][Integer.parseInt(coordinates[0])] = 1;

					}

				}

				// draw snakes
				String mydetails = "";

				int mySnakeNum = Integer.parseInt(br.readLine());
				for (int i = 0; i < nSnakes; i++) {
					String snakeLine = br.readLine();
				
					if (i == mySnakeNum) {
						mydetails = snakeLine;
						//draw my snake
						drawSnake(war_room, mydetails,1);
						drawSnake(twin, mydetails, 1);
						}else {
							// drawSnake only compares this value with 1, so 7 just enables head
							// boxing; every body is still painted 1.
							drawSnake(war_room,snakeLine,7);
							drawSnake(twin,snakeLine,7);
						}

				}
	
				String[] body = mydetails.split(" ");
				String[] tail = body[body.length - 1].split(",");
				String[] head = body[3].split(",");
				int[] apple_loc = { appleY, appleX };
				int[] tail_loc = { Integer.parseInt(tail[1]), Integer.parseInt(tail[0]) };
				int[] head_loc = { Integer.parseInt(head[1]), Integer.parseInt(head[0]) };
				bfs(war_room, head_loc[0], head_loc[1]);
				// Must come after drawing, which painted the tail 1, and before bfs; as 6 the tail
				// becomes twin's target, and bfs can enter it.
				twin[tail_loc[0]][tail_loc[1]]=6;
				bfs(twin, head_loc[0], head_loc[1]);
				// follow the marked path to the apple first, then the path to the tail
				if (head_loc[0]-1>=0 && head_loc[1]>=0 && head_loc[0]-1<50 && head_loc[1]<50 && war_room[head_loc[0]-1][head_loc[1]]==7) {
					// Codes: 0 is y-1, 1 is y+1, 2 is x-1, 3 is x+1. bfs leaves the head unmarked
					// and later path cells are two or more steps from it, so at most one neighbour
					// holds 7.
					System.out.println(0);
				}else if (head_loc[0]+1>=0 && head_loc[1]>=0 && head_loc[0]+1<50 && head_loc[1]<50 && war_room[head_loc[0]+1][head_loc[1]]==7) {
					System.out.println(1);
				}else if (head_loc[0]>=0 && head_loc[1]-1>=0 && head_loc[0]<50 && head_loc[1]-1<50 && war_room[head_loc[0]][head_loc[1]-1]==7) {
					System.out.println(2);
				}else if (head_loc[0]>=0 && head_loc[1]+1>=0 && head_loc[0]<50 && head_loc[1]+1<50 && war_room[head_loc[0]][head_loc[1]+1]==7) {
					System.out.println(3);
					} else if (head_loc[0]-1>=0 && head_loc[1]>=0 && head_loc[0]-1<50 && head_loc[1]<50 && twin[head_loc[0]-1][head_loc[1]]==7) {
						// Reached only when no apple path was marked; twin's 7s lead toward the
						// tail.
						System.out.println(0);
					}else if (head_loc[0]+1>=0 && head_loc[1]>=0 && head_loc[0]+1<50 && head_loc[1]<50 && twin[head_loc[0]+1][head_loc[1]]==7) {
						System.out.println(1);
					}else if (head_loc[0]>=0 && head_loc[1]-1>=0 && head_loc[0]<50 && head_loc[1]-1<50 && twin[head_loc[0]][head_loc[1]-1]==7) {
						System.out.println(2);
					}else if (head_loc[0]>=0 && head_loc[1]+1>=0 && head_loc[0]<50 && head_loc[1]+1<50 && twin[head_loc[0]][head_loc[1]+1]==7) {
						System.out.println(3);
						}else {
						
							// no path found: move to any free neighbouring cell
							int[] dr= {0,0,-1,1};
							// Tries x+1, x-1, y-1, y+1 in order and prints the first neighbour
							// that is not 1 or 9; with x+1 blocked and x-1 free it prints 2.
							int[] dc= {1,-1,0,0};
							for (int j=0;j<4;j++) {
								int rr=head_loc[0]+dr[j];
								int cc=head_loc[1]+dc[j];
								if (rr>=0&&cc>=0&&rr<50&&cc<50) {
									if (war_room[rr][cc]!=9&&war_room[rr][cc]!=1) {
										if (dr[j]==-1&&dc[j]==0) {
									System.out.println(0);
									}else if(dr[j]==1&&dc[j]==0){
									System.out.println(1);
									}else if(dr[j]==0&&dc[j]==-1){
									System.out.println(2);
									}else if(dr[j]==0&&dc[j]==1){
									System.out.println(3);
										}
										break;
									}
									
								}
							}
	
						}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} 
		

	}
	
	
	
		
	//bfs to find the shortest path to the target cell (6) and mark it with 7
		public static void bfs(int[][] war_room, int head_x, int head_y) {
			// Parallel queues hold rows and columns; visited is set on enqueue so each cell is
			// queued once, and tracker keeps each cell's parent.
			int row = 50;
			int col = 50;
			 int[] dr = {-1,1,0,0};
			  int[] dc = {0,0,1,-1};
			Queue<Integer>rq=new LinkedList<>();
			Queue<Integer>cq=new LinkedList<>();
			boolean[][]visited=new boolean[row][col];
			Node[][]tracker=new Node[row][col];
			rq.add(head_x);
			cq.add(head_y);
			visited[head_x][head_y]=true;
			while(!rq.isEmpty()) {
				int r=rq.remove();
				int c=cq.remove();
				// Checked on dequeue, so the first 6 found is a nearest one.
				if (war_room[r][c]==6) {
					int[]target= {r,c};
					Node pos=new Node(target);
					// Paints the target and each parent 7, stopping at the head; head (5,5) and
					// target (5,7) mark (5,7) and (5,6).
					while (!(pos==null || pos.cell[0]==head_x && pos.cell[1]==head_y)) {
						
						war_room[pos.cell[0]][pos.cell[1]]=7;
						pos=tracker[pos.cell[0]][pos.cell[1]];
					 
					}
					break; 
				}else {
					for (int i=0;i<4;i++) {
						int rr=r+dr[i];
						int cc=c+dc[i];
						
						// Only 1 and 9 block, so a 6 or 7 cell can be entered.
						if (rr>=0 && cc>=0 && rr<row && cc<col && !visited[rr][cc] && war_room[rr][cc]!=9 && war_room[rr][cc]!=1) {
							
							int[] mother= {r,c};
							
							rq.add(rr);
							cq.add(cc);
							visited[rr][cc]=true;
							tracker[rr][cc]=new Node(mother);
							
						}
					}
					
				}
				
				
			}
			
		
		}

		// draw the snake
		public static void drawSnake(int[][] war_room, String details, int i) {
			String[] segments = details.split(" ");
			// Tokens before index 3 are unused; consecutive points are joined, so a one-point
			// snake draws nothing.
			for (int k = 3; k < segments.length - 1; k++) {
				// box off heads of snakes not mine
				if (k==3) {
					// The heads of other snakes get their in-grid neighbours set to 9, the cells
					// that head could enter next.
					if (i!=1) {
						String[] temp = segments[k].split(",");
						int c1 = Integer.parseInt(temp[0]);
						int r1 = Integer.parseInt(temp[1]);
						int[] dr = {-1,1,0,0};
						  int[] dc = {0,0,1,-1};
						  for (int j=0;j<4;j++) {
							  int rr=r1+dr[j];
							  int cc=c1+dc[j];
							  if (rr >= 0 && cc >= 0 && rr < 50 && cc < 50) {
								  war_room[rr][cc] = 9;
							  }
								
							}
					}
					
				}
				// Runs after head boxing, so body cells beside the head end as 1.
				drawLine(war_room, segments[k], segments[k + 1]);

				
			}
			
		}

		// draw lines of the snake
		public static void drawLine(int[][] world, String one, String two) {
			String[] temp = one.split(",");
			String[] temp2 = two.split(",");
			int c1 = Integer.parseInt(temp[0]);
			int r1 = Integer.parseInt(temp[1]);
			int c2 = Integer.parseInt(temp2[0]);
			int r2 = Integer.parseInt(temp2[1]);
			//horizontal line drawer
			if (r1 == r2) {
				// Non-adjacent ends fill every cell between them inclusive, e.g. 3,5 to 7,5 sets
				// columns 3 to 7 of row 5; adjacent ends set both, the same result.
				if (Math.abs(c1 - c2) != 1) {
					if (c1 < c2) {
						int a = Math.abs(c1 - c2);
						for (int i = 0; i < a + 1; i++) {
							world[r1][c1 + i] = 1;

						}
					} else {
						int a = Math.abs(c1 - c2);
						for (int i = 0; i < a + 1; i++) {
							world[r1][c2 + i] = 1;

						}

					}

				} else {
					world[r1][c1] = 1;
					world[r2][c2] = 1;

				}
			}
			//vertical line drawer
			if (c1 == c2) {
				// Identical points pass both tests and mark one cell; diagonal ones draw nothing.
				if (Math.abs(r1 - r2) != 1) {
					if (r1 < r2) {
						int a = Math.abs(r1 - r2);
						for (int i = 0; i < a + 1; i++) {
							world[r1 + i][c1] = 1;

						}

					} else {
						int a = Math.abs(r1 - r2);
						for (int i = 0; i < a + 1; i++) {
							world[r2 + i][c1] = 1;

						}

					}

				} else {
					world[r1][c1] = 1;
					world[r2][c2] = 1;

				}
			}

		}

	}
