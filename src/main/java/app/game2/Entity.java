/*
 * One pooled game object whose integer type selects its behaviour: setType resets the per-object
 * counters and runs one-off entry actions, update advances it one tick, render draws it, and
 * getRadius supplies size-based hit points. Positions and velocities are fixed-point, sixteen
 * units per drawn unit, as render divides by 16 before drawing. Type -1 marks a free slot; many
 * behaviours end by calling setType(-1), and some rewrite other slots of the shared EntityManager.
 * Angles wrap at 256, and y is negated going into Angle.toward and coming out of the sine, so
 * angles are measured with y pointing up.
 */
package app.game2;

import engine.Graphics;
import engine.MathUtil;

public class Entity {
    /**
     * timer doubles as hit points in collisions, speed as the player's fire delay, and heading as
     * a once-only or phase flag for several types.
     */
    public int type = -1,flashTimer=0,posX,posY,velX,velY,timer,age,animFrame,cooldown,heading,speed;
    public GameScene scene;
    public EntityManager world;
    public Entity(EntityManager w)
    {
        world=w;
        scene=w.scene;
    }
    public void setType(int t)
    {
        // timer is read from getRadius after type is assigned, so it picks up the new type's hit
        // points, e.g. 12 for type 8 and 480 for type 20; cases below may override it.
        type=t;age=0;timer=0;animFrame=0;cooldown=0;speed=0;heading=0;age=0;timer=getRadius();flashTimer=0;
        switch(type)
        {
            case -1:
                break;
            case 1:
                break;
            case 2:
                speed=2;
                break;
            case 3:
                timer=4;
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                
                // Type 6 only plays a sound and spawns a spark, then frees the slot at once. The
                // return skips the rest of setType.
                scene.playSound(1);
                
                scene.spawnSpark(posX,posY,0,0);
                
                setType(-1);
                return;
            case 7:
                scene.playSound(6);
                break;
            case 8:
                break;
            case 9:
                break; 
            case 10:
                
                scene.playSound(2);
                
                // Eight sparks at angles 0, 32, ..., 224, one per eighth of a turn, each at half
                // the table value.
                for(int i=0;i<256;i+=32)
                    scene.spawnSpark(posX,posY,TrigTable.cos(i)/2,-TrigTable.sin(i)/2);
                setType(-1);
                return;
            case 11:
                scene.playSound(5);
                break;
            case 12:
                // Zeroes the hit points of every player shot slot (129..144), so those shots deal
                // no damage and are simply absorbed by whatever they touch.
                for(int idx=world.SHOT;idx<world.SHOT+16;++idx)
                    world.entities.get(idx).timer=0;
                break;
            case 13:
                break;
            case 15:
            {
                // turn toward the player (slot 64) keeping the speed
                int dir=Angle.toward(world.entities.get(world.PLAYER).posX-this.posX,-world.entities.get(world.PLAYER).posY+this.posY);
                // Speed is taken as |velX|+|velY|, not the Euclidean length; e.g. a velocity of
                // (30,40) gives 70, which is then spread along the new direction by cos and sin
                // over 256.
                int absVol=Math.abs(this.velX)+Math.abs(this.velY);
                this.velX=TrigTable.cos(dir)*absVol/256;
                this.velY=-TrigTable.sin(dir)*absVol/256;
            }
                break;
            case 16:
                
                scene.playSound(3);
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                break;
            case 20:
                break;
            case 21:
            {
                // Clears slots 65..128 and 145..208, leaving the player and its shots, then starts
                // the type 17 sequence in slot 0 and frees this slot.
                for(int idx=65;idx<129;++idx)
                    world.entities.get(idx).setType(-1);
                for(int idx=145;idx<209;++idx)
                    world.entities.get(idx).setType(-1);
                scene.playSound(3);
                world.spawn(0,17,this.posX,this.posY,0,0);
                setType(-1);
            }
                break;
            case 22:
                scene.showMessage("WARNING!",60);
                // Every live entity in 65..128 becomes type 4, which update frees after six ticks.
                for(int idx=65;idx<129;++idx)
                    if(world.entities.get(idx).type!=-1)
                        world.entities.get(idx).setType(4);
                break;
            case 23:
                break;
            case 14:
            case 25:
                // Heading and speed are captured from the spawn velocity because update rebuilds
                // the velocity from them every tick.
                heading=Angle.toward(this.velX,-this.velY);
                speed=Math.abs(this.velX)+Math.abs(this.velY);
                break;
            case 26:break;
        }
    }
    public void move()
    {
        posX+=velX;
        posY+=velY;
    }
    public void removeIfOffscreen()
    {
        // The age>32 grace lets objects spawned outside this box move in before they can be
        // removed.
        if(posX<=-1024||posX>=6144||posY<=-1024||posY>=7424)
        {
            if(age>32)
                setType(-1);
        }
    }
    public void update()
    {
        age++;
        if(flashTimer>0) flashTimer--;
        switch(type)
        {
            case -1:
                break;
            case 1:
                // Type 1 computes its position from age alone and ignores velocity.
                posX=(160+TrigTable.cos(this.age))*16;
                posY=(200+TrigTable.sin(this.age*5)/8+20)*16;
                break;
            case 2:
                // For the player, speed counts down the fire delay and cooldown the time during
                // which collideWithPlayer ignores hits.
                if(speed!=0)
                    --speed;
                if(cooldown!=0)
                    --cooldown;
                heading=1;
                // scene.dx/dy are scaled by 16 into fixed point, then the position is clamped to
                // 0..5120 horizontally and 512..5888 vertically.
                posX+=(int)(scene.dx*16.0F);
                posY+=(int)(scene.dy*16.0F);
                if(posX<0) posX=0;
                if(posX>5120) posX=5120;
                if(posY<512) posY=512;
                if(posY>5888) posY=5888;
                // When the delay reaches zero it is re-armed to 4 and a shot is placed 512 units
                // above the player in a free shot slot, moving up 480 per tick; if all 16 slots
                // are taken no shot is fired.
                if(speed==0)
                {
                    speed=4;
                    world.spawnFirstFree(3,posX,posY-512,0,-480,world.SHOT,16);
                }
                break;
            case 3:
                move();
                // Player shots are freed once they pass above y -432.
                if(posY<-432)
                    setType(-1);
                break;
            case 4:
                move();
                if (age >= 6)
                    setType(-1);
                break;
            case 5:
                move();
                removeIfOffscreen();
                break;
            case 6: break;
            case 7:
            case 12:
            case 22:
                // Banner motion: x goes from 400 at age 0 to 160 at age 10 (400-10*24), holds, and
                // from age 50 slides left 24 per tick, reaching -80 at age 60, when types 7 and 22
                // are freed; type 12 stays and ends the scene at 80.
                posY=(200+TrigTable.sin(this.age*4)/8)*16;
                if(age<=10) posX=(400-age*24)*16;
                else if(age>=50) posX=(160-(age-50)*24)*16;
                if(age==60)
                {
                    if(type==7||type==22)
                        setType(-1);
                }
                if(age==80)
                    if(type==12)
                        scene.finished=true;
                break;
            case 8:
            case 13:
                // Type 8 loses 16 of velY per tick and type 13 gains 16; flag turns true once velY
                // crosses zero, and heading==0 limits the three aimed shots to a single volley.
                boolean flag=false;
                if(type==8)
                    flag|=((velY-=16)<0);
                else if(type==13)
                {
                    flag=(velY+=16)>0;
                }
                if(flag&&heading==0)
                {
                    int dir=Angle.toward(world.entities.get(world.PLAYER).posX-this.posX,-world.entities.get(world.PLAYER).posY+this.posY);
                    // Shots go at the player and 32 angle units to each side, scaled by 130/256.
                    scene.spawnEnemyShot(this.posX,this.posY,TrigTable.cos(dir)*130/256,-TrigTable.sin(dir)*130/256);
                    scene.spawnEnemyShot(this.posX,this.posY,TrigTable.cos(dir+32)*130/256,-TrigTable.sin(dir+32)*130/256);
                    scene.spawnEnemyShot(this.posX,this.posY,TrigTable.cos(dir-32)*130/256,-TrigTable.sin(dir-32)*130/256);
                    heading=1;
                }
                move();
                removeIfOffscreen();
                break;
            case 9:
                move();
                removeIfOffscreen();
                break; 
            case 10: break;
            case 11:
                for(int c=0;c<8;++c)
                {
                    // Eight sparks on a ring whose radius grows with age and which rotates 4 angle
                    // units a tick; after 32 ticks this frees itself and moves the scene to state
                    // 1.
                    scene.spawnSpark(posX+age*TrigTable.cos(age*4+c*32)/2,posY-age*TrigTable.sin(age*4+c*32)/2,0,0);
                } 
                if(age>32){
                    setType(-1);
                scene.setState(1);
                }
                break;
            case 14:
            case 25:
                int dir=Angle.toward(world.entities.get(world.PLAYER).posX-this.posX,-world.entities.get(world.PLAYER).posY+this.posY);
                
                if(age<32)
                {
                    // During the first 32 ticks the heading turns 4 units a tick the shorter way
                    // round: if dir lies up to half a turn below heading (mod 256) it decreases.
                    // Example: heading 10, dir 250 falls in the second range (138..266), so
                    // heading becomes 6. Afterwards the heading is fixed.
                    if(((dir>heading-128&&dir<heading)||(dir>heading+128&&dir<heading+256)))
                        heading=(heading+256-4)%256;
                    else
                        heading=(heading+4)%256;
                }
                // Velocity is rebuilt from heading and the Manhattan speed stored by setType.
                this.velX=TrigTable.cos(heading)*speed/256;
                this.velY=-TrigTable.sin(heading)*speed/256;
                move();
                removeIfOffscreen();
                // animFrame steps through 0..3, one step every third tick.
                if(age%3==0)
                    animFrame=(animFrame+1)%4;
                break;
            case 15:
                move();
                removeIfOffscreen();
                break;
            case 16:
                // Random sparks within ±640 of the centre for 32 ticks.
                scene.spawnSpark(this.posX+MathUtil.random(1280)-640,this.posY+MathUtil.random(1280)-640,0,0);
                if(age>32)
                    setType(-1);
                break;
            case 17:
                if(age==1)
                    world.entities.get(world.PLAYER).speed=-2147483647;
                // For 128 ticks random sparks within ±1024 with a sound every 16 ticks, then an
                // eight-arm spiral that widens with age; at 224 the scene enters state 2 and the
                // type 23 ending is spawned.
                if(age<128)
                {
                    if(age%16==0)
                        scene.playSound(3);
                    scene.spawnSpark(this.posX+MathUtil.random(2048)-1024,this.posY+MathUtil.random(2048)-1024,0,0);
                }else
                {
                    for(int c=0;c<8;++c)
                    {
                        scene.spawnSpark(this.posX+(age-128)*TrigTable.cos(c*32-age*8)/2,this.posY-(age-128)*TrigTable.sin(c*32-age*8)/2,0,0);
                    }
                }
                if(age==128) scene.playSound(4);
                if(age==224)
                {
                    scene.setState(2);
                    world.spawnDefault(23,0,0,0,0);
                }
                break;
            case 18:
                // Descends from y 432 at age 0 to 64 at age 64 (432-64*368/64), then sways.
                if(age<=64)
                {
                    posX=160*16;
                    posY=(432-age*368/64)*16;
                 }else
                {
                    posX=(160+TrigTable.sin((age-64)*2)/4)*16;
                    posY=(64+TrigTable.sin((age-64)*1)/8)*16;
                }
                if(age%16==0)
                {
                    // Every 16 ticks, three shots at angle 192 and ±32; with y up, 192 points
                    // straight down.
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(3*256/4)/2,-TrigTable.sin(3*256/4)/2);
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(3*256/4-32)/2,-TrigTable.sin(3*256/4-32)/2);
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(3*256/4+32)/2,-TrigTable.sin(3*256/4+32)/2);
                }
                if(age%35==0)
                {
                    int k=Angle.toward(world.entities.get(world.PLAYER).posX-this.posX,-world.entities.get(world.PLAYER).posY+this.posY);
                    // Every 35 ticks one shot aimed at the player at 160/256 scale.
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(k)*10*16/256,-TrigTable.sin(k)*10*16/256);
                }
                break;
            case 19:
                posX=Math.max(posX,-512);
                posX=Math.min(posX,5632);
                posY=Math.max(posY,-512);
                posY=Math.min(posY,6912);
                move();
                // Accelerates by 4 per tick toward the player on each axis, with velocity capped
                // at ±128 per axis; position is clamped before moving.
                velX+=(world.entities.get(world.PLAYER).posX<posX?-4:4);
                velY+=(world.entities.get(world.PLAYER).posY<posY?-4:4);
                velX=Math.max(velX,-8*16);
                velX=Math.min(velX,8*16);
                velY=Math.max(velY,-8*16);
                velY=Math.min(velY,8*16);
                if(age%20==0)
                {
                    int k=Angle.toward(world.entities.get(world.PLAYER).posX-this.posX,-world.entities.get(world.PLAYER).posY+this.posY);
                    // Four aimed shots a quarter turn (64) apart every 20 ticks.
                    for(int c=0;c<256;c+=16*4)
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(k+c)*10*16/256,-TrigTable.sin(k+c)*10*16/256);
                }
                break;
            case 20:
                // The horizontal sway is cos*2/2 for the first 64 ticks, then narrows to cos*2/3.
                posX=(160+TrigTable.cos(age)*2/(age<64?2:3))*16;
                posY=(100+TrigTable.sin(age*5)/8+20)*16;
                // heading 0 gives spawn angles 32, 64, 96; heading 1 gives 16, 48, 80, 112, so the
                // second phase releases four type 25 objects every 50 ticks instead of three.
                if(age%50==0&&age>64)
                    for(int ang=16+16*(heading==0?1:0);ang<=112-16*(heading==0?1:0);ang+=32)
                        world.spawnDefault(25,posX,posY,TrigTable.cos(ang)/2,-TrigTable.sin(ang)/2);
                // Hit points start at 480; below 240 the second phase begins, and the fire
                // interval 15*(heading==0?1:0)+15 drops from 30 to 15 ticks.
                if(timer<240 && heading == 0)
                    heading = 1;
                if(age%(15*(heading==0?1:0)+15)==0)
                {
                    int k=Angle.toward(world.entities.get(world.PLAYER).posX-this.posX,-world.entities.get(world.PLAYER).posY+this.posY);
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(k)*140/256,-TrigTable.sin(k)*140/256);
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(k+24)*140/256,-TrigTable.sin(k+24)*140/256);
                    scene.spawnEnemyShot(posX,posY, TrigTable.cos(k-24)*140/256,-TrigTable.sin(k-24)*140/256);
                }
                
                break;
            case 21: break;
            case 23:
                // Ending timeline: first message at age 10, second at 110, scene completion at
                // 210.
                if(age==10) scene.showMessage("YOU COMPLETED.",100);
                else if(age==110)
                    scene.showMessage("CONGRATULATIONS!",100);
                else if(age==210)scene.finished=true;
                break;
            case 26:
                move();
                removeIfOffscreen();
                var player=world.entities.get(world.PLAYER);
                // Pickup range is 32 drawn units (32*16) per axis and only counts while the player
                // is type 2.
                if(player.type==2 && Math.abs(posX-player.posX)<32*16 && Math.abs(posY-player.posY)<32*16) {
                    scene.setLives(scene.getLives() + 1);
                    scene.updateLifeLabel();
                    scene.playSound(7);
                    scene.showBubble(this.posX / 16, this.posY / 16, "Life+1", 30);
                    setType(-1);
                }
                break;
        }
    }
    public void render()
    {
        if(flashTimer>0)scene.getLayer().save();
        switch(type)
        {
            
            case -1: break;
            
            case 1:
             scene.drawTexture(posX/16-64,posY/16-64,3);
                break;
            
            case 2:
                // In state 2 the player fades out over 32 ticks with alpha 255-8*ticks; otherwise
                // it blinks every 3 ticks while cooldown is set and alternates textures 1 and 2
                // every 4 scene ticks.
                if(scene.getState()==2)
                {
                    if(scene.getTicksInState()<32){
                        scene.getLayer().setColor(Graphics.argb(Math.max(255-scene.getTicksInState()*8,0),255,255,255));
                    scene.drawTexture(posX/16-32,posY/16-32,1);
                    scene.getLayer().resetColor();}
                }else
                if(cooldown==0||age/3%2==0)scene.drawTexture(posX/16-32,posY/16-32, (scene.getTicks()/4&1)==0?1:2);
                break;
            
            case 3:
                scene.drawTexture(posX/16-8,posY/16-27,12);
                break;
            
            // Texture index advances one every two ticks from 14; type 4 lives six ticks.
            case 4: scene.drawTexture(posX/16-32,posY/16-32,age/2+14); break;
            
            case 5:
              // The frame formula maps animFrame 0, 1, 2, 3 to textures 4, 5, 4, 6.
              scene.drawTexture(posX/16-16,posY/16-16, (animFrame&1)*((animFrame==3?1:0)+1)+4);
                break;
            
            case 6: break;
            
            case 7: break;
            case 8:
         scene.drawTexture(posX/16-24,posY/16-24,7);
                break;
            
            case 9:
                scene.drawTexture(posX/16-8,posY/16-8,13);
                break;
                
            case 10: break;
            case 11: break;
            case 12: break;
            case 13:
         scene.drawTexture(posX/16-24,posY/16-24,7);
                break;
            case 14:
            case 15:
            case 25:
             scene.drawTexture(posX/16-16,posY/16-16, (animFrame&1)*((animFrame==3?1:0)+1)+4);
                break;
            case 16:
                break;
            
            case 17:
                // Fades out over 64 ticks with alpha 255-4*age; from age 64 on nothing is drawn.
                if(age<64)
                {
                    scene.getLayer().setColor(Graphics.argb(Math.max(255-age*4,0),255,255,255));
                    scene.drawTexture(posX/16-64,posY/16-64,3);
                    scene.getLayer().resetColor();
                }
            case 21: break;
            case 23:
                break;
            case 18:
            case 19:
            // Type 18 draws texture 8, type 19 texture 9.
            scene.drawTexture(posX/16-32,posY/16-32,(type==19?1:0)+8);
            break;
            case 20: scene.drawTexture(posX/16-64,posY/16-64,3);break;
            case 26:
                scene.drawTexture(posX/16-20,posY/16-20,18);
                break;
        }
        if(flashTimer>0)scene.getLayer().restore();
    }
    /**
     * These values become the initial hit points through setType; types not listed, the player
     * included, get 0.
     */
    public int getRadius()
    {
        switch(type)
        {
            case -1: break;
            case 5:return 8/2;
            case 14:case 15:return 8/2;
            case 25:return 8/2;
            case 8:return 24/2;
            case 13:return 24/2;
            case 18:return 32*5;
            case 19:return 32*5;
            case 20:return 480;
        }
        return 0;
    }
}
