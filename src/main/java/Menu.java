import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class Menu 
{

	public static void drawMenu(Graphics g,String menu[],int x,int y,int current,int w)
	{
		DirectUtils.getDirectGraphics(g);
		g.setColor(0xffcc00);
		// Bar is 10 px tall, matching the 10 px row step below; current 2 with y 40 fills 60 to
		// 70.
		g.fillRect(10,y+(current*10),w-20,10);
		g.setColor(0,0,0);
		// Face 0, style 1, size 8: system, bold, small.
		g.setFont(Font.getFont(0,1,8)); 
		for(int i=0;i<menu.length;i++)	
		{
			// Anchor 20 is TOP | LEFT.
			g.drawString(menu[i], x, y+(i*10), 20);
		}
	}
	
	public static void drawGame2Play(Graphics g,String menu[],int x,int y)
	{
		int x1=5;
		int y1=35;
		g.setColor(0);
		g.setFont(Font.getFont(0,1,0)); 
		g.drawString("Game2play ", x/2, 20, 17); // 17 = TOP | HCENTER
		
		g.setFont(Font.getFont(0,0,8)); 
		for(int i=0;i<menu.length;i++)	
		{
			g.drawString(menu[i], x1, y1+(i*10), 20);
		}
	}
	
	
	public static void drawHow2Play(Graphics g,String menu[],int x,int y)
	{
		int x1=5;
		int y1=35;
		g.setColor(0x00);
		g.setFont(Font.getFont(0,1,0)); 
		g.drawString("How2play ", x/2, 20, 17); // 17 = TOP | HCENTER
		
		g.setFont(Font.getFont(0, 0, 8)); 
		
		for(int i=0;i<menu.length;i++)	
		{
			g.drawString(menu[i], x1, y1+(i*12), 20);
		}
	}
	
}
